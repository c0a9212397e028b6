/*
 * Asks the server about app updates. The presenter creates VersionService from ApiManager's shared
 * Retrofit, posts the current version as JSON, and delivers the VersionInfo reply through the
 * caller's Observer.
 */
package com.velmerex.shuilebao.http.presenter

import com.google.gson.Gson
import com.velmerex.shuilebao.entity.VersionInfo
import com.velmerex.shuilebao.entity.VersionParams
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.VersionService
import io.reactivex.Observer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class VersionPresenter {
    /**
     * Set once in init and only read with !! afterwards.
     */
    private var versionService : VersionService? = null

    init {
        val mRetrofit = ApiManager.getInstance().mRetrofit
        versionService = mRetrofit!!.create(VersionService::class.java)
    }
    fun versionUpdate(v: String, subscriber: Observer<VersionInfo>){
        // The platform is fixed to "android", so callers supply only the version string v.
        val params = VersionParams(v,"android")
        val json = Gson().toJson(params)
        val body: RequestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        ApiManager.getInstance().toSubscribe(versionService!!.versionUpdate(body), subscriber)
    }

}
