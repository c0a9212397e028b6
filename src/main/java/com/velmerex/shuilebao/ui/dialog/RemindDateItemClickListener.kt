/*
 * Item click listener for the remind date list; taps on items change nothing, since the handler is
 * empty.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 提醒日期 item点击监听器
 */

internal object RemindDateItemClickListener : OnItemClickListener {
    override fun onItemClick(p0: BaseQuickAdapter<*, *>, p1: View, p2: Int) {
    }
}
