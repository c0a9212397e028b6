/*
 * Sends the user-account requests of UserService. Each method packs its arguments into a params
 * object, turns it into JSON with Gson and wraps that as a request body. It then hands the service
 * call and the caller's Observer to ApiManager.toSubscribe. The service is built once per
 * presenter from the shared Retrofit held by ApiManager, so that Retrofit must exist before a
 * presenter is constructed. Results reach the caller only through the Observer, and calls that
 * return no data use Observer<List<Any>>.
 */
package com.velmerex.shuilebao.http.presenter

import com.google.gson.Gson
import com.velmerex.shuilebao.entity.AlipaySignResult
import com.velmerex.shuilebao.entity.BindAlipayParams
import com.velmerex.shuilebao.entity.BindInviteCodeParams
import com.velmerex.shuilebao.entity.BindPhoneParams
import com.velmerex.shuilebao.entity.BindWeChatParams
import com.velmerex.shuilebao.entity.BodyDataParams
import com.velmerex.shuilebao.entity.ChangeNickNameParams
import com.velmerex.shuilebao.entity.LoginParams
import com.velmerex.shuilebao.entity.LoginResult
import com.velmerex.shuilebao.entity.SendVerificationParams
import com.velmerex.shuilebao.entity.UserInfoResult
import com.velmerex.shuilebao.entity.WeChatLoginParams
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.UserService
import io.reactivex.Observer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class UserPresenter{
    /**
     * The field is public and nullable, but init always sets it. Every method dereferences it with
     * !!, so if outside code assigns null, later calls throw NullPointerException.
     */
    var userService : UserService? = null

    init {
        // mRetrofit is force-unwrapped, so constructing the presenter before ApiManager has built
        // its Retrofit throws NullPointerException.
        val mRetrofit = ApiManager.getInstance().mRetrofit
        userService = mRetrofit!!.create(UserService::class.java)
    }

    fun login(mobile: String, code: String, subscriber: Observer<LoginResult>) {
        val params = LoginParams(mobile, code)
        // Gson names the JSON keys after the fields of LoginParams unless that class annotates
        // them, so the request keys follow that class.
        val json = Gson().toJson(params)
        // The media type string is well-formed, so toMediaTypeOrNull returns a type and the body
        // is tagged application/json.
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        // The observable from UserService is not subscribed here; it goes to toSubscribe together
        // with the caller's observer.
        ApiManager.getInstance().toSubscribe(userService!!.login(body), subscriber)
    }

    /**
     * Gender is an Int, sent exactly as the caller encodes it.
     */
    fun weChatLogin(wechat: String, nickname: String, head: String, gender: Int, subscriber: Observer<LoginResult>) {
        val params = WeChatLoginParams(wechat, nickname, head, gender)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.weChatLogin(body), subscriber)
    }

    /**
     * Both strings go to the server unchecked; an empty mobile is serialized as an empty JSON
     * string.
     */
    fun sendVerificationSms(mobile: String, type: String, subscriber: Observer<List<Any>>){
        val params = SendVerificationParams(mobile, type)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.sendVerificationSms(body), subscriber)
    }

    fun getUserInfo(subscriber: Observer<UserInfoResult>){
        // The call takes no parameters, so an empty JSON object is sent rather than an empty body.
        val json = "{}"
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.getUserInfo(body), subscriber)
    }

    fun changeNickName(nickname: String, subscriber: Observer<List<Any>>){
        val params = ChangeNickNameParams(nickname)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.changeNickName(body), subscriber)
    }

    fun bindPhone(mobile: String, code: String, subscriber: Observer<List<Any>>) {
        val params = BindPhoneParams(mobile, code)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.bindPhone(body), subscriber)
    }

    fun bindWeChat(openid: String, subscriber: Observer<List<Any>>) {
        val params = BindWeChatParams(openid)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.bindWeChat(body), subscriber)
    }

    fun bindAlipay(alipay_acc: String, subscriber: Observer<List<Any>>) {
        val params = BindAlipayParams(alipay_acc)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.bindAlipay(body), subscriber)
    }

    fun getAlipaySign(subscriber: Observer<AlipaySignResult>){
        // As with getUserInfo, an empty JSON object stands in for missing parameters.
        val json = "{}"
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.getAlipaySign(body), subscriber)
    }

    /**
     * The six ints are sent unchecked, in whatever units and ranges the caller supplies.
     */
    fun setBodyData(gender:Int, age: Int, height:Int, weight:Int, drink_target:Int, cadence:Int, subscriber: Observer<List<Any>>){
        val params = BodyDataParams(gender, age, height, weight, drink_target, cadence)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.setBodyData(body), subscriber)
    }

    fun bindInviteCode(code: String, subscriber: Observer<List<Any>>){
        // Only the code is sent; the server identifies the user by other means.
        val params = BindInviteCodeParams(code)
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(userService!!.bindInviteCode(body), subscriber)
    }

}
