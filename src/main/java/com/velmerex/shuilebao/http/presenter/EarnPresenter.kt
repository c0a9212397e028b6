/*
 * Wraps EarnService. init creates the service from ApiManager's shared Retrofit instance. Each
 * method builds a JSON body, calls one endpoint, and hands the Observable with the caller's
 * observer to ApiManager.toSubscribe. Only makeBadge sends data, the task type serialized through
 * EarnBadgeParams; the list and sign-in calls send an empty JSON object.
 */
package com.velmerex.shuilebao.http.presenter

import com.google.gson.Gson
import com.velmerex.shuilebao.entity.EarnBadgeParams
import com.velmerex.shuilebao.entity.EarnInfo
import com.velmerex.shuilebao.entity.MakeBadgeResult
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.EarnService

import io.reactivex.Observer

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class EarnPresenter {

    var earnService: EarnService? = null

    init {
        val mRetrofit = ApiManager.getInstance().mRetrofit
        // Throws NullPointerException if ApiManager's mRetrofit is still null when this presenter
        // is built.
        earnService = mRetrofit!!.create(EarnService::class.java)
    }

    /** 获取赚钱列表 */
    fun getEarnIndexData(subscriber: Observer<EarnInfo>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(earnService!!.getEarnIndexData(body), subscriber)
    }

    /** 做任务 */
    fun makeBadge(type: String, subscriber: Observer<MakeBadgeResult>) {
        val params = EarnBadgeParams(type)
        val json: String = Gson().toJson(params)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(earnService!!.makeBadge(body), subscriber)
    }

    /** 签到 */
    fun signIn(subscriber: Observer<List<Any>>) {
        // signIn's observer receives List<Any>, matching the untyped payload declared on
        // EarnService.signIn.
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(earnService!!.signIn(body), subscriber)
    }
}
