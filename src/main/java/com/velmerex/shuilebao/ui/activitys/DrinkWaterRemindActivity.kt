/*
 * A reminder-settings screen: setupView inflates the layout and sets the title, and setupListener
 * wires the back arrow to finish() and four rows that each open a DialogUtil dialog. Only the
 * remind-mode row uses its dialog's result, writing the chosen value back into its label. The
 * other three rows open their dialogs with empty callbacks.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import kotlinx.android.synthetic.main.activity_drink_water_remind.*

class DrinkWaterRemindActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupView() {
        super.setupView()
        // The synthetic view references used below (tvTitle, ivBack, the row views) are looked up
        // in this layout, so it must be set before they are touched.
        setContentView(R.layout.activity_drink_water_remind)
        tvTitle.text = "提醒设置"
    }

    override fun setupListener() {
        super.setupListener()
        ivBack.setOnClickListener {
            finish()
        }
        tvRemindModel.setOnClickListener {
            // The label's current text goes into the dialog, and whatever the callback delivers
            // replaces it. The next time the row is tapped, the latest choice is passed in.
            DialogUtil.getInstance().showRemindModeDialog(this, tvRemindModelValue.text.toString()) {
                tvRemindModelValue.text = it
            }
        }
        tvDrinkTarget.setOnClickListener {
            DialogUtil.getInstance().showDrinkTargetDialog(this) {

            }
        }
        tvRemindTime.setOnClickListener {
            DialogUtil.getInstance().showRemindTimeDialog(this) {

            }
        }
        tvRemindDate.setOnClickListener {
            DialogUtil.getInstance().showRemindDateDialog(this) {

            }
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

}
