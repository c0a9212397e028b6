/*
 * Shows weekday labels as chips that can be toggled, and keeps the chosen rows in selectedDays.
 * updateStatus flips one position in that set and asks for a redraw. convert then paints each row
 * by checking whether its layout position is in the set.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R

/**
 * Adapter 每日喝水提醒设置 Adapter
 */
class RemindDateAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_remind_date, data) {
    companion object {
        /**更新第0项*/
        const val ITEM_0_PAYLOAD = 104
    }

    /**
     * Holds row positions, not label text, so the selection follows the index of the row; being a
     * set, it stores each position once.
     */
    private val selectedDays = mutableSetOf<Int>()

    override fun convert(holder: BaseViewHolder, data: String) {
        if (data == null) {
            return
        }
        holder.setText(R.id.tvText, data)
        if (selectedDays.contains(holder.layoutPosition)) {
            holder.setBackgroundResource(R.id.tvText, R.color.colorPrimary)
            holder.setTextColorRes(R.id.tvText, R.color.white)
        } else {
            holder.setBackgroundResource(R.id.tvText, R.color.colorBackground)
            holder.setTextColorRes(R.id.tvText, R.color.colorFontPrimary)
        }
    }

    /**
     * Runs for updates that carry payloads, in place of the full bind. Each payload must be an
     * Int, or the cast throws.
     */
    override fun convert(holder: BaseViewHolder, data: String, payloads: List<Any>) {
        for (any in payloads) {
            val payload = any as Int
            if (payload == ITEM_0_PAYLOAD && data == null) {

                return
            }
        }
    }

    /**
     * Toggles the weekday at position; a chosen day shows white on the primary colour.
     */
    fun updateStatus(position: Int) {
        // remove returns false when the position was not chosen, so this one call clears a chosen
        // day and adds an unchosen one.
        if (!selectedDays.remove(position)) {
            selectedDays.add(position)
        }
        // No payload is passed, so the full convert runs and reads selectedDays again.
        notifyItemChanged(position)
    }
}
