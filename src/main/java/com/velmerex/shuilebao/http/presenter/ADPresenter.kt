/*
 * Creates an ADService from ApiManager's shared Retrofit instance. getAD sends get_ad with an
 * empty JSON object body and hands the Observable and the caller's observer to
 * ApiManager.toSubscribe.
 */
package com.velmerex.shuilebao.http.presenter

import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.ADService

import io.reactivex.Observer

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ADPresenter {

    var adService: ADService? = null

    init {
        val mRetrofit = ApiManager.getInstance().mRetrofit
        // Throws NullPointerException if mRetrofit is still null when this presenter is
        // constructed.
        adService = mRetrofit!!.create(ADService::class.java)
    }

    fun getAD(subscriber: Observer<ADInfo>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(adService!!.getAD(body), subscriber)
    }
}
