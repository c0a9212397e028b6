/*
 * Checked-change listener for the first remind time; toggling it has no effect.
 */
package com.velmerex.shuilebao.ui.dialog

import android.widget.CompoundButton

/**
 * 首次提醒时间选择点击监听
 */
internal object RemindTimeFirstCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(checkBox: CompoundButton?, checked: Boolean) {
    }
}
