/*
 * Declares the app_update endpoint as a Retrofit POST that sends a caller-built body and emits an
 * Observable of ApiResponse<VersionInfo>.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.VersionInfo

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface VersionService {

    /**
     * 检测版本更新
     **/
    @POST("app_update")
    fun versionUpdate(@Body body: RequestBody): Observable<ApiResponse<VersionInfo>>
}
