/*
 * Shows one red-envelope picture per Int item, picking the mipmap by the item's value.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R

/**
 * 领红包 Adapter
 */
class RedPackageAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_red_package, data) {
    companion object {
        /**更新第0项*/
        const val ITEM_0_PAYLOAD = 903
    }

    override fun convert(holder: BaseViewHolder, data: Int) {
        if (data == null) {
            return
        }
        // The value 0 selects a_bighb_ and any other number selects a_bighb, so the items [0, 1,
        // 2] show a_bighb_ first and then a_bighb twice.
        if (data == 0) {
            holder.setImageResource(R.id.ivRedPackage, R.mipmap.a_bighb_)
        } else {
            holder.setImageResource(R.id.ivRedPackage, R.mipmap.a_bighb)
        }
    }

}
