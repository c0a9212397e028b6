/*
 * Exposes the results of user account requests (login, WeChat login, SMS codes, profile,
 * phone/WeChat/Alipay binding, Alipay sign string, body data, invite code) to the UI as LiveData.
 * Each action method builds a UserPresenter and hands it a long-lived HttpSubscriber. That
 * subscriber's callback wraps the outcome in a BaseData and writes it into the matching
 * MutableLiveData. Each holder is created lazily by its getter, so a screen must call the getter
 * and observe before starting the request. onCleared unsubscribes every subscriber when the
 * ViewModel is destroyed.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.entity.AlipaySignResult
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.LoginResult
import com.velmerex.shuilebao.entity.UserInfoResult
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.UserPresenter

/**
 * Every request has its own pair: a nullable MutableLiveData field and a subscriber field. A
 * result for one request never reaches another request's LiveData.
 */
class UserViewModel : ViewModel() {
    /**
     * The holders start as null and stay null until their getter runs. The subscribers write with
     * a safe call, so a result that arrives while the holder is still null is dropped without
     * error.
     */
    private var loginData: MutableLiveData<BaseData<LoginResult>>? = null
    private var weChatLoginData: MutableLiveData<BaseData<LoginResult>>? = null
    /**
     * Requests typed as List<Any> are ones whose payload the code never reads. Observers only need
     * the message, or the code and null data on failure.
     */
    private var smsData: MutableLiveData<BaseData<List<Any>>>? = null
    private var userData: MutableLiveData<BaseData<UserInfoResult>>? = null
    private var nickNameData: MutableLiveData<BaseData<List<Any>>>? = null
    private var bindPhoneData: MutableLiveData<BaseData<List<Any>>>? = null
    private var bindWeChatData: MutableLiveData<BaseData<List<Any>>>? = null
    private var bindAlipayData: MutableLiveData<BaseData<List<Any>>>? = null
    /**
     * This is the only holder besides login, WeChat login and user info that carries a typed
     * result, an AlipaySignResult.
     */
    private var alipaySignData: MutableLiveData<BaseData<AlipaySignResult>>? = null
    private var setBodyData: MutableLiveData<BaseData<List<Any>>>? = null
    private var bindInviteCodeData: MutableLiveData<BaseData<List<Any>>>? = null
    /**
     * 登录
     */
    fun getLoginData(): LiveData<BaseData<LoginResult>> {
            // The null check and assignment are not synchronized. That is fine when called on the
            // main thread, where LiveData observers are normally registered.
            if (loginData == null) {
                loginData = MutableLiveData()
            }
            // The !! cannot fail here because the branch above has just assigned the field. Later
            // calls return the same instance, so every observer shares one stream.
            return loginData!!
        }

    /**
     * 微信登录
     */
    fun getWeChatLoginData(): LiveData<BaseData<LoginResult>> {
            if (weChatLoginData == null ) {
                weChatLoginData = MutableLiveData()
            }
            return weChatLoginData!!
        }

    /**
     * 发送验证码
     */
    fun getSmsData(): LiveData<BaseData<List<Any>>> {
            if (smsData == null ) {
                smsData = MutableLiveData()
            }
            return smsData!!
        }

    /**
     * 获取用户信息
     */
    fun getUserData(): LiveData<BaseData<UserInfoResult>> {
            if (userData == null ) {
                userData = MutableLiveData()
            }
            return userData!!
        }

    /**
     * 修改昵称body: {nickname: }
     */
    fun getNickNameData(): LiveData<BaseData<List<Any>>> {
            if (nickNameData == null ) {
                nickNameData = MutableLiveData()
            }
            return nickNameData!!
        }

    /**
     * 绑定手机号
     */
    fun getBindPhoneData(): LiveData<BaseData<List<Any>>> {
            if (bindPhoneData == null ) {
                bindPhoneData = MutableLiveData()
            }
            return bindPhoneData!!
        }

    /**
     * 绑定微信
     */
    fun getBindWeChatData(): LiveData<BaseData<List<Any>>> {
            if (bindWeChatData == null ) {
                bindWeChatData = MutableLiveData()
            }
            return bindWeChatData!!
        }

    /**
     * 绑定支付宝
     */
    fun getBindAlipayData(): LiveData<BaseData<List<Any>>> {
            if (bindAlipayData == null ) {
                bindAlipayData = MutableLiveData()
            }
            return bindAlipayData!!
        }

    /**
     * 获取支付宝登录信息字符串
     */
    fun getAlipaySignData(): LiveData<BaseData<AlipaySignResult>> {
            if (alipaySignData == null ) {
                alipaySignData = MutableLiveData()
            }
            return alipaySignData!!
        }

    /**
     * 设置身体数据
     */
    fun getSetBodyData(): LiveData<BaseData<List<Any>>> {
            if (setBodyData == null ) {
                setBodyData = MutableLiveData()
            }
            return setBodyData!!
        }

    /**
     * 绑定邀请码
     */
    fun getBindInviteCode(): LiveData<BaseData<List<Any>>> {
            if (bindInviteCodeData == null ) {
                bindInviteCodeData = MutableLiveData()
            }
            return bindInviteCodeData!!
        }

    /**
     * 登录
     * @param mobile 手机号
     * @param code 验证码
     */
    fun login(mobile: String, code: String) {
        // A new UserPresenter is made per call, but the same loginSubscriber instance is passed
        // every time. Repeated logins report into the same LiveData.
        UserPresenter().login(mobile, code, loginSubscriber)
    }

    /**
     * The callback overrides call super first and only then publish. Whatever OnResultCallBackImpl
     * does by default still runs before observers are notified.
     */
    private val loginSubscriber = HttpSubscriber<LoginResult>(object : OnResultCallBackImpl<LoginResult>() {
        override fun onSuccess(msg:String, t: LoginResult) {
            super.onSuccess(msg, t)
            // Success builds BaseData from the message and payload only, leaving code at
            // BaseData's default. Assigning value goes through LiveData.setValue, which only works
            // on the main thread.
            loginData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            // Failure keeps the server or transport code and a possibly null message, and sets
            // data to null. Observers can tell the outcome apart by code or by a null data.
            loginData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * 微信登录
     * @param wechat openId
     * @param nickname 昵称
     * @param head 头像
     * @param gender 性别
     */
    fun weChatLogin(wechat: String, nickname: String, head: String, gender: Int) {
        // The gender is passed as an Int together with the WeChat openId, nickname and avatar.
        // Results arrive in weChatLoginData, not loginData, so a login screen supporting both must
        // observe both getters.
        UserPresenter().weChatLogin(wechat, nickname, head, gender, weChatLoginSubscriber)
    }


    private val weChatLoginSubscriber = HttpSubscriber<LoginResult>(object : OnResultCallBackImpl<LoginResult>() {
        override fun onSuccess(msg:String, t: LoginResult) {
            super.onSuccess(msg, t)
            weChatLoginData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            weChatLoginData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * 发送验证码
     * @param mobile 手机号
     * @param type 场景值
     */
    fun sendSms(mobile: String, type: String) {
        // The type argument is forwarded unchanged as the scenario value. Nothing here checks the
        // mobile number or type before sending.
        UserPresenter().sendVerificationSms(mobile, type, smsSubscriber)
    }


    /**
     * The SMS result list is published but not inspected. Success versus failure is shown only by
     * whether data is the list or null.
     */
    private val smsSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            smsData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            smsData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * 获取用户信息
     */
    fun loadUserInfo() {
        UserPresenter().getUserInfo(userInfoSubscriber)
    }


    /**
     * This subscriber fills userData with an UserInfoResult on success. It is the only read-only
     * request in this class; the others change account state.
     */
    private val userInfoSubscriber = HttpSubscriber<UserInfoResult>(object : OnResultCallBackImpl<UserInfoResult>() {
        override fun onSuccess(msg:String, t: UserInfoResult) {
            super.onSuccess(msg, t)
            userData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            userData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * 修改昵称
     * body: {
     *      nickname: 昵称
     *  }
     * @param nickname 昵称
     */
    fun changeNickName(nickname: String) {
        UserPresenter().changeNickName(nickname, nicknameSubscriber)
    }


    private val nicknameSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            // The nickname subscriber is the only one that also logs. It logs at error level on
            // both success and failure, before publishing.
            Logger.e("成功")
            nickNameData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            Logger.e("失败")
            nickNameData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })

    /**
     * 绑定手机号
     * @param mobile 手机号
     * @param code 验证码
     */
    fun bindPhone(mobile: String, code: String) {
        UserPresenter().bindPhone(mobile, code, bindPhoneSubscriber)
    }


    private val bindPhoneSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            bindPhoneData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            bindPhoneData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * 绑定微信
     * @param openid openId
     */
    fun bindWeChat(openid: String) {
        // Binding WeChat takes only the openid. Unlike weChatLogin, it sends no profile fields.
        UserPresenter().bindWeChat(openid, bindWeChatSubscriber)
    }


    private val bindWeChatSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            bindWeChatData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            bindWeChatData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })

    /**
     * 绑定支付宝
     * @param alipay_acc 支付宝账号
     */
    fun bindAlipay(alipay_acc: String) {
        UserPresenter().bindAlipay(alipay_acc, bindAlipaySubscriber)
    }


    private val bindAlipaySubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            bindAlipayData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            bindAlipayData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })

    /**
     * 获取登录信息
     */
    fun getAlipaySign() {
        // This function shares its name with the getAlipaySignData getter's subject but returns
        // Unit. The sign string itself arrives later through alipaySignData.
        UserPresenter().getAlipaySign(alipaySignSubscriber)
    }


    /**
     * The result type is AlipaySignResult, so observers of getAlipaySignData receive the typed
     * object or null data on error.
     */
    private val alipaySignSubscriber = HttpSubscriber<AlipaySignResult>(object : OnResultCallBackImpl<AlipaySignResult>() {
        override fun onSuccess(msg:String, t: AlipaySignResult) {
            super.onSuccess(msg, t)
            alipaySignData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            alipaySignData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * The function named setBodyData and the property setBodyData coexist because Kotlin keeps
     * functions and properties apart. Inside setBodyDataSubscriber, setBodyData?.value refers to
     * the LiveData property, and observers read it via getSetBodyData. All six measurements are
     * sent as Ints without range checks.
     */
    fun setBodyData(gender: Int, age: Int, height: Int, weight: Int, drink_target: Int, cadence: Int) {
        UserPresenter().setBodyData(gender, age, height, weight, drink_target, cadence, setBodyDataSubscriber)
    }


    private val setBodyDataSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            setBodyData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            setBodyData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * The result is published to bindInviteCodeData, whose getter is getBindInviteCode (without
     * the Data suffix).
     */
    fun bindInviteCode(code: String) {
        UserPresenter().bindInviteCode(code, inviteCodeDataSubscriber)
    }


    /**
     * inviteCodeDataSubscriber follows the same success/error pattern as the other List<Any>
     * subscribers.
     */
    private val inviteCodeDataSubscriber = HttpSubscriber<List<Any>>(object : OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg:String, t: List<Any>) {
            super.onSuccess(msg, t)
            bindInviteCodeData?.value = BaseData(msg = msg, data = t)

        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            bindInviteCodeData?.value = BaseData(code = code, msg = errorMsg, data = null)

        }
    })


    /**
     * This runs once when the owning scope is finished. Since subscribers are shared across
     * repeated calls, this is the single place their requests are released.
     */
    override fun onCleared() {
        super.onCleared()
        // All eleven subscriber fields are unsubscribed, in an order that does not matter because
        // each is independent. A new request subscriber added to the class must also be added to
        // this list.
        loginSubscriber.unSubscribe()
        smsSubscriber.unSubscribe()
        nicknameSubscriber.unSubscribe()
        userInfoSubscriber.unSubscribe()
        bindPhoneSubscriber.unSubscribe()
        setBodyDataSubscriber.unSubscribe()
        bindWeChatSubscriber.unSubscribe()
        bindAlipaySubscriber.unSubscribe()
        alipaySignSubscriber.unSubscribe()
        weChatLoginSubscriber.unSubscribe()
        inviteCodeDataSubscriber.unSubscribe()
    }

}
