/*
 * Binds one Boolean per remind-time row, showing either the row's checkbox or its delete and edit
 * icons. updateStatus switches every row between the two states at once.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R

class DialogRemindCustomerTimeAdapter(data: MutableList<Boolean>?):
    BaseQuickAdapter<Boolean,BaseViewHolder>(R.layout.item_customer_remind_time,data){
    override fun convert(helper: BaseViewHolder, item: Boolean) {
        if (item==null)return
        // true hides the checkbox and shows delete and edit; false does the reverse.
        if (item){
            helper?.setGone(R.id.checkCustomerRemindTime,true)
            helper?.setGone(R.id.ivCustomerRemindTimeDelete,false)
            helper?.setGone(R.id.ivCustomerRemindTimeEdit,false)
        }else{
            helper?.setGone(R.id.checkCustomerRemindTime,false)
            helper?.setGone(R.id.ivCustomerRemindTimeDelete,true)
            helper?.setGone(R.id.ivCustomerRemindTimeEdit,true)
        }
    }

    /**
     * Puts every row in (true) or out of (false) edit mode.
     */
    fun updateStatus(status: Boolean) {
        for (i in data.indices) {
            data[i] = status
        }
        // Every row may have changed, so the whole list is redrawn.
        notifyDataSetChanged()
    }
}
