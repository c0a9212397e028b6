/*
 * Declares the drink, home, weather and gold endpoints as Retrofit POST calls. Each one takes a
 * prebuilt RequestBody and returns an RxJava Observable of ApiResponse wrapping its result type.
 * The paths are relative, so they resolve against the base URL of the Retrofit instance that
 * creates this interface. No request is sent until the Observable is subscribed.
 */
package com.velmerex.shuilebao.http.constract

import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.DrinkRoundWaterResult
import com.velmerex.shuilebao.entity.DrinkWaterResult
import com.velmerex.shuilebao.entity.HomeBean
import com.velmerex.shuilebao.entity.MonthDrinkRecordInfo
import com.velmerex.shuilebao.entity.RandGold
import com.velmerex.shuilebao.entity.WeatherGoldResult
import com.velmerex.shuilebao.entity.WeatherInfo
import com.velmerex.shuilebao.entity.WeekDrinkRecordInfo

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each method sends its body unchanged because the parameter is already a RequestBody, so the
 * caller decides the JSON. The Observable return type needs an RxJava call adapter registered on
 * the Retrofit instance.
 */
interface DrinkService {

    /**
     * 喝水
     */
    @POST("drink/water")
    fun drinkWater(@Body body: RequestBody): Observable<ApiResponse<DrinkWaterResult>>

    /**
     * 周饮水记录
     */
    @POST("drink/weeklog")
    fun getWeekDrinkRecord(@Body body: RequestBody): Observable<ApiResponse<WeekDrinkRecordInfo>>

    /**
     * 月饮水记录
     */
    @POST("drink/monthlog")
    fun getMonthDrinkRecord(@Body body: RequestBody): Observable<ApiResponse<MonthDrinkRecordInfo>>

    /**
     * 首页接口
     */
    @POST("index")
    fun getHomeData(@Body body: RequestBody): Observable<ApiResponse<HomeBean>>

    /**
     * 获取天气头部数据
     */
    @POST("get_weather")
    fun getWeatherData(@Body body: RequestBody): Observable<ApiResponse<WeatherInfo>>

    /**
     * 获取圆形金币
     */
    @POST("finance/index_gold_gain")
    fun getRoundGold(@Body body: RequestBody): Observable<ApiResponse<DrinkRoundWaterResult>>

    /**
     * 刷新圆形金币
     */
    @POST("finance/refresh_gold")
    fun refreshGold(@Body body: RequestBody): Observable<ApiResponse<RandGold>>

    /**
     * 获取天气金币
     */
    @POST("finance/weather_gold")
    fun getWeatherGold(@Body body: RequestBody): Observable<ApiResponse<WeatherGoldResult>>
}
