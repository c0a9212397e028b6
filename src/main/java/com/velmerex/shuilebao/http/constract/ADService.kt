/*
 * Declares the Retrofit endpoint that POSTs a caller-built body to get_ad and emits an Observable
 * of ApiResponse<ADInfo>.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.entity.ApiResponse

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ADService {

    /**
     * 获取广告
     */
    @POST("get_ad")
    fun getAD(@Body body: RequestBody): Observable<ApiResponse<ADInfo>>
}
