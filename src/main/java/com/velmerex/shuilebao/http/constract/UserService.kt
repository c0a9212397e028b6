/*
 * Declares the login, SMS code, profile and account-binding endpoints as Retrofit POST calls. Each
 * call takes a caller-built RequestBody and returns an Observable of ApiResponse. we_login and
 * login share the LoginResult payload, so one handler can take the result of either login path.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.AlipaySignResult
import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.LoginResult
import com.velmerex.shuilebao.entity.UserInfoResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * sendVerificationSms, changeNickName, setBodyData and the four bind calls are typed
 * ApiResponse<List<Any>>. They declare no structured payload, so any data they return arrives as
 * untyped list elements. None of these calls sends a request until its Observable is subscribed.
 */
interface UserService {

    /**
     * 微信登陆
     */
    @POST("we_login")
    fun weChatLogin(@Body body: RequestBody): Observable<ApiResponse<LoginResult>>

    /**
     * 登陆
     */
    @POST("login")
    fun login(@Body body: RequestBody): Observable<ApiResponse<LoginResult>>

    /**
     * 发送验证码
     */
    @POST("query_sms")
    fun sendVerificationSms(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 获取用户信息
     */
    @POST("member/getuser")
    fun getUserInfo(@Body body: RequestBody): Observable<ApiResponse<UserInfoResult>>

    /**
     * 修改用户昵称
     */
    @POST("member/modify_nickname")
    fun changeNickName(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 获取支付宝签名
     */
    @POST("alipay_sign")
    fun getAlipaySign(@Body body: RequestBody): Observable<ApiResponse<AlipaySignResult>>

    /**
     * 绑定手机
     */
    @POST("member/bind_phone")
    fun bindPhone(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 绑定微信
     */
    @POST("member/bind_wechat")
    fun bindWeChat(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 设置个人资料
     */
    @POST("member/userset")
    fun setBodyData(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 绑定支付宝
     */
    @POST("member/bind_alipay")
    fun bindAlipay(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>

    /**
     * 绑定邀请码
     */
    @POST("member/bind_code")
    fun bindInviteCode(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>
}
