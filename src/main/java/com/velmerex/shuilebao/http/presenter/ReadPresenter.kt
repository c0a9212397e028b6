/*
 * Wraps ReadService. init creates it from ApiManager's shared Retrofit instance. Each method calls
 * one read endpoint and hands the Observable and the caller's observer to ApiManager.toSubscribe.
 * The two list methods send an empty JSON body and pass page through as a URL query parameter.
 * getNewsDetail sends its token serialized in NewsDetailParams via Gson.
 */
package com.velmerex.shuilebao.http.presenter

import com.google.gson.Gson
import com.velmerex.shuilebao.entity.FictionListInfo
import com.velmerex.shuilebao.entity.NewsDetailInfo
import com.velmerex.shuilebao.entity.NewsDetailParams
import com.velmerex.shuilebao.entity.NewsListInfo
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.ReadService

import io.reactivex.Observer

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ReadPresenter {

    var readService: ReadService? = null

    init {
        val mRetrofit = ApiManager.getInstance().mRetrofit
        readService = mRetrofit!!.create(ReadService::class.java)
    }

    /** 获取阅读列表 */
    fun getReadList(page: String, subscriber: Observer<List<NewsListInfo>>) {
        // getReadList targets read/news_all, and the page string goes into the query unchanged, so
        // "3" yields ?page=3.
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(readService!!.getNewsList(page, body), subscriber)
    }

    /** 获取详情内容 */
    fun getNewsDetail(token: String, subscriber: Observer<NewsDetailInfo>) {
        val params = NewsDetailParams(token)
        val json: String = Gson().toJson(params)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(readService!!.getNewsDetail(body), subscriber)
    }

    /** 小说列表 */
    fun getFictionList(page: String, subscriber: Observer<List<FictionListInfo>>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(readService!!.getFictionList(page, body), subscriber)
    }
}
