package com.velmerex.shuilebao.utilities

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
class KeyboardUtil {
    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(activity: Activity, view: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftInput(activity: Activity, views: Array<out View>) {
        for (view in views) {
            hideSoftInput(activity, view)
        }
    }

    companion object {
        @Volatile
        private var instance: KeyboardUtil? = null

        fun getInstance(): KeyboardUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            KeyboardUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
