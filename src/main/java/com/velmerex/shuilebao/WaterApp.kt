package com.velmerex.shuilebao

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The application: holds the app's preferences and the WeChat API, and sets up the libraries at
 * start.
 */
class WaterApp : Application() {
    var wxApi: IWXAPI? = null

    companion object {
//        微信AppID
        private val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        private lateinit var instance: WaterApp

        fun instance(): WaterApp {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Logger.addLogAdapter(AndroidLogAdapter())
        // The library's own start-up provider is not in this app's manifest.
        Utils.init(this)
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxApi?.registerApp(WX_APP_ID)
    }

    fun getSP(): SharedPreferences {
        return getSharedPreferences("water_sp", Context.MODE_PRIVATE)
    }
}
