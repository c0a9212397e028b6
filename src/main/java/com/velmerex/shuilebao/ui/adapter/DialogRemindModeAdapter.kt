/*
 * Shows remind modes as rows with a checkbox and a label. The checkbox mirrors each RemindMode's
 * isSelected, and updateStatus keeps a single selection.
 */
package com.velmerex.shuilebao.ui.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.RemindMode

class DialogRemindModeAdapter(data: MutableList<RemindMode>?):
    BaseQuickAdapter<RemindMode,BaseViewHolder>(R.layout.item_dialog_remind_mode,data){
    override fun convert(helper: BaseViewHolder, item: RemindMode) {
        if (item==null)return
        helper?.getView<AppCompatCheckBox>(R.id.checkMode)?.isChecked = item.isSelected
        helper?.setText(R.id.tvRemindMode,item.mode)
    }

    /**
     * Selects the mode at position alone.
     */
    fun updateStatus(position: Int) {
        for (i in data.indices) {
            // Writes every row, so the previous choice is cleared; a position outside the list
            // leaves none selected.
            data[i].isSelected = i == position
        }
        notifyDataSetChanged()
    }
}
