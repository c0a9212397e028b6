/*
 * Toggles the tapped remind mode's selected flag and refreshes that row, so several modes can be
 * selected at once.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.entity.RemindMode

/**
 * 提醒模式 item 点击监听
 */
internal object RemindModeItemClickListener : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Adapter items must be RemindMode, else the cast throws.
        val remindMode = adapter.data[position] as RemindMode
        remindMode.isSelected = !remindMode.isSelected
        adapter.notifyItemChanged(position, remindMode)
    }
}
