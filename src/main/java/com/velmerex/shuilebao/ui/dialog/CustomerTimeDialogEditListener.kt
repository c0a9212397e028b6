/*
 * Handles a click in the reminder-time dialog. It shows the tvCustomerRemindTimeEdit text and the
 * add icon, and hides the clicked view. It then resets every adapter entry to false.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.ui.adapter.DialogRemindCustomerTimeAdapter
import kotlin.jvm.internal.Ref

private class CustomerTimeDialogEditListener(private val viewRef: Ref.ObjectRef<View?>,
                                             private val adapterRef: Ref.ObjectRef<DialogRemindCustomerTimeAdapter?>) : View.OnClickListener {

    override fun onClick(view: View) {
        viewRef.element!!.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeEdit).visibility = View.VISIBLE
        viewRef.element!!.findViewById<AppCompatImageView>(R.id.ivCustomerRemindTimeAdd).visibility = View.VISIBLE
        view.visibility = View.GONE
        // Maps each old entry to false whatever its value, so three rows become [false, false,
        // false]. Both Refs must be filled, or !! throws before any data changes.
        adapterRef.element!!.setNewData(adapterRef.element!!
                .data
                .map {
                    false
                }
                .toMutableList())
    }

}
