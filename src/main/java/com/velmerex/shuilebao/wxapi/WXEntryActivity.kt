/*
 * Receives WeChat SDK callbacks by handing each launching or reused intent to the app's wxApi,
 * which dispatches the result to onResp. onResp turns the error code and the response type (login
 * authorization or message share) into a toast, then finishes the activity. Incoming requests from
 * WeChat are ignored.
 */
package com.velmerex.shuilebao.wxapi

import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.utilities.toast

open class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler {

    companion object {
        /**
         * onResp compares against these two types; a response of any other type shows no toast but
         * still finishes.
         */
        private const val RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH
        private const val RETURN_MSG_TYPE_SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When wxApi is null the intent is not dispatched, so this call never reaches onResp.
        WaterApp.instance().wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        // Only ERR_OK shows a success toast. Every other code, including unlisted ones through
        // else, shows the failure toast for its type.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_UNSUPPORT -> if (resp.type == RETURN_MSG_TYPE_LOGIN) {
                toast("授权失败")
            } else if (resp.type == RETURN_MSG_TYPE_SHARE) {
                toast("分享失败")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> if (resp.type == RETURN_MSG_TYPE_LOGIN) {
                toast("授权失败")
            } else if (resp.type == RETURN_MSG_TYPE_SHARE) {
                toast("分享失败")
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> if (resp.type == RETURN_MSG_TYPE_LOGIN) {
                toast("授权失败")
            } else if (resp.type == RETURN_MSG_TYPE_SHARE) {
                toast("分享失败")
            }
            BaseResp.ErrCode.ERR_OK -> if (resp.type == RETURN_MSG_TYPE_LOGIN) {
                toast("授权成功")
            } else if (resp.type == RETURN_MSG_TYPE_SHARE) {
                toast("分享成功")
            }
            else -> if (resp.type == RETURN_MSG_TYPE_LOGIN) {
                toast("授权失败")
            } else if (resp.type == RETURN_MSG_TYPE_SHARE) {
                toast("分享失败")
            }
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent returns it instead of the one the activity was
        // created with.
        setIntent(intent)
        WaterApp.instance().wxApi?.handleIntent(getIntent(), this)
    }
}
