/*
 * Adapts a list of untyped items onto the item_news row layout; ITEM_0_PAYLOAD names a
 * partial-update payload.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R

class MessageAdapter(data: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_news, data) {

    companion object {
        const val ITEM_0_PAYLOAD = 905
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
    }
}
