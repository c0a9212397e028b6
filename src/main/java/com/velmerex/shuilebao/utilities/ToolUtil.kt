/*
 * Checks a stored login flag and, when it is not set, opens the login screen. A single shared
 * instance comes from getInstance.
 */
package com.velmerex.shuilebao.utilities

import android.content.Context
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.ui.activitys.LoginWayActivity
import org.jetbrains.anko.startActivity

/**
 * 此类功能: 工具类
 */
class ToolUtil {
    /**
     * 是否已经登陆
     */
    fun checkLogin(context: Context): Boolean {
        var result = false
        // The flag is read from the app's shared preferences under "is_login", and a missing key
        // counts as logged out. In that case LoginWayActivity is started first and then false is
        // returned.
        if (!WaterApp.instance().getSP().getBoolean("is_login", false)) {
            context.startActivity<LoginWayActivity>()
        } else {
            result = true
        }
        return result
    }

    companion object {
        @Volatile
        private var instance: ToolUtil? = null

        fun getInstance(): ToolUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            ToolUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
