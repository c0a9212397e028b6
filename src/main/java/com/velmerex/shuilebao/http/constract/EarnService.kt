/*
 * Declares the earn list, badge task and sign-in endpoints as Retrofit POST calls that return
 * Observables of ApiResponse. signIn types its payload only as List<Any>, so whatever data it
 * carries reaches callers untyped.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.EarnInfo
import com.velmerex.shuilebao.entity.MakeBadgeResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface EarnService {

    /**
     * 获取赚钱列表
     */
    @POST("earn/index")
    fun getEarnIndexData(@Body body: RequestBody): Observable<ApiResponse<EarnInfo>>

    /**
     * 做任务
     */
    @POST("earn/make_badge")
    fun makeBadge(@Body body: RequestBody): Observable<ApiResponse<MakeBadgeResult>>

    /**
     * 签到
     */
    @POST("earn/sign_in")
    fun signIn(@Body body: RequestBody): Observable<ApiResponse<List<Any>>>
}
