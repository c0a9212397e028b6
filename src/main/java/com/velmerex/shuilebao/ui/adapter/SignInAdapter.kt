/*
 * Fills the cells of a sign-in calendar and draws only the null items, styled by position. The
 * last cell gets the c3 background and no text. Every other cell gets c1 and a number worked out
 * from its position.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R

/**
 * Adapter 签到月历
 */
class SignInAdapter(data: MutableList<Any?>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_sign_in, data) {

    companion object {
        /**更新第0项*/
        const val ITEM_0_PAYLOAD = 102
    }

    override fun convert(holder: BaseViewHolder, data: Any?) {
        if (data == null) {
            holder.setGone(R.id.tvTips, true)
            if (holder.layoutPosition == this.itemCount - 1) {
                holder.setBackgroundResource(R.id.tvDay, R.mipmap.c3)
                holder.setText(R.id.tvDay, "")
            } else {
                holder.setBackgroundResource(R.id.tvDay, R.mipmap.c1)
                // The label is position * 10 + 8, so positions 0, 1 and 2 read 8, 18 and 28.
                holder.setText(R.id.tvDay, (holder.layoutPosition * 10 + 8).toString())
            }
        }
    }

    /**
     * Updates that carry payloads land here instead of in the full convert. Each payload is cast
     * to Int.
     */
    override fun convert(holder: BaseViewHolder, data: Any?, payloads: List<Any>) {
        for (any in payloads) {
            val payload = any as Int
            if (payload == ITEM_0_PAYLOAD && data == null) {
                return
            }
        }
    }
}
