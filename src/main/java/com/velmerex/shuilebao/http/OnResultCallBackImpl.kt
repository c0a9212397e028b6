/*
 * Default callback that ignores success and logs every error code. Code 502 is treated as a lost
 * login: the stored login fields are cleared and an event_logout message is posted on EventBus.
 * Subclasses override what they need.
 */
package com.velmerex.shuilebao.http

import androidx.core.content.edit
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.MessageEvent
import org.greenrobot.eventbus.EventBus

open class OnResultCallBackImpl<T> : OnResultCallBack<T> {

    override fun onSuccess(msg: String, t: T) {
    }

    override fun onError(code: Int, errorMsg: String?) {
        Logger.e("状态-->$code")
        if(code == 502) {
            WaterApp.instance().getSP().edit {
                putBoolean("is_login", false)
                putString("sp_token", "")
                putString("sp_nick_name", null)
                putString("sp_push_code", null)
                putString("sp_avatar", "")
                putString("sp_phone", null)
                putString("sp_wechat", null)
                commit()
            }
            // Posted after commit() writes synchronously, so subscribers already read is_login as
            // false.
            EventBus.getDefault().post(MessageEvent("event_logout", null))
        }
    }
}
