/*
 * Checked-change listener for the second remind time; toggling it has no effect.
 */
package com.velmerex.shuilebao.ui.dialog

import android.widget.CompoundButton

/**
 * 第二次提醒时间选择点击监听
 */
internal object RemindTimeSecondCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(checkBox: CompoundButton?, checked: Boolean) {
    }
}
