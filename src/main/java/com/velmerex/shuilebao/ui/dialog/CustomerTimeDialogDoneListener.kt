/*
 * Handles a click in the reminder-time dialog. It shows the tvCustomerRemindTimeDone text and
 * hides both the add icon and the clicked view. It then resets every adapter entry to true.
 */
package com.velmerex.shuilebao.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.ui.adapter.DialogRemindCustomerTimeAdapter
import kotlin.jvm.internal.Ref

private class CustomerTimeDialogDoneListener(private val viewRef: Ref.ObjectRef<View?>,
                                             private val adapterRef: Ref.ObjectRef<DialogRemindCustomerTimeAdapter?>) : View.OnClickListener {

    override fun onClick(view: View) {
        viewRef.element!!.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeDone).visibility = View.VISIBLE
        viewRef.element!!.findViewById<AppCompatImageView>(R.id.ivCustomerRemindTimeAdd).visibility = View.GONE
        // Hides the view that received the click, whichever button it is.
        view.visibility = View.GONE
        // Builds a fresh list of the same length with each entry true, ignoring the old values,
        // and hands it to the adapter. For example, [false, true] becomes [true, true], and an
        // empty list stays empty.
        adapterRef.element!!.setNewData(adapterRef.element!!
                .data
                .map {
                    true
                }
                .toMutableList())
    }

}
