/*
 * Declares the news list, news detail and book list endpoints as Retrofit POST calls that return
 * Observables of ApiResponse.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.FictionListInfo
import com.velmerex.shuilebao.entity.NewsDetailInfo
import com.velmerex.shuilebao.entity.NewsListInfo

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The two list calls put page into the URL as a query parameter, for example read/news_all?page=2,
 * while the JSON still goes in the POST body. Because page is a String, the caller formats it.
 */
interface ReadService {

    /**
     * 获取阅读新闻
     */
    @POST("read/news_all")
    fun getNewsList(@Query("page") page: String, @Body body: RequestBody): Observable<ApiResponse<List<NewsListInfo>>>

    /**
     * 获取详情内容
     */
    @POST("read/get_onenews")
    fun getNewsDetail(@Body body: RequestBody): Observable<ApiResponse<NewsDetailInfo>>

    /**
     * 小说列表
     */
    @POST("read/book_list")
    fun getFictionList(@Query("page") page: String, @Body body: RequestBody): Observable<ApiResponse<List<FictionListInfo>>>

}
