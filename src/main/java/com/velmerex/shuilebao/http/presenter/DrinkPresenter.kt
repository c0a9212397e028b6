/*
 * Wraps DrinkService for callers. The constructor creates the service from ApiManager's shared
 * Retrofit instance. Each method builds a JSON RequestBody, calls the matching endpoint, and
 * passes the resulting Observable with the caller's observer to ApiManager.toSubscribe. Most calls
 * send an empty JSON object, while getRoundGold and getWeatherGold serialize a params object with
 * Gson. The observers are typed on the payload while the service returns ApiResponse, so the step
 * between the two lies in toSubscribe.
 */
package com.velmerex.shuilebao.http.presenter

import com.google.gson.Gson
import com.velmerex.shuilebao.entity.DrinkRoundWaterResult
import com.velmerex.shuilebao.entity.DrinkWaterResult
import com.velmerex.shuilebao.entity.HomeBean
import com.velmerex.shuilebao.entity.MonthDrinkRecordInfo
import com.velmerex.shuilebao.entity.RandGold
import com.velmerex.shuilebao.entity.RoundGoldParams
import com.velmerex.shuilebao.entity.WeatherGoldParams
import com.velmerex.shuilebao.entity.WeatherGoldResult
import com.velmerex.shuilebao.entity.WeatherInfo
import com.velmerex.shuilebao.entity.WeekDrinkRecordInfo
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.constract.DrinkService

import io.reactivex.Observer

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class DrinkPresenter {

    /**
     * This field is assigned in init and read with !! by every method, so setting it to null later
     * makes those calls throw NullPointerException.
     */
    var drinkService: DrinkService? = null

    init {
        val mRetrofit = ApiManager.getInstance().mRetrofit
        // Fails with NullPointerException if mRetrofit has not been set up before this presenter
        // is constructed.
        drinkService = mRetrofit!!.create(DrinkService::class.java)
    }

    /** 喝水 */
    fun drinkWater(subscriber: Observer<DrinkWaterResult>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.drinkWater(body), subscriber)
    }

    /** 周饮水记录 */
    fun getWeekDrinkRecord(subscriber: Observer<WeekDrinkRecordInfo>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getWeekDrinkRecord(body), subscriber)
    }

    /** 月饮水记录 */
    fun getMonthDrinkRecord(subscriber: Observer<MonthDrinkRecordInfo>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getMonthDrinkRecord(body), subscriber)
    }

    /** 首页接口 */
    fun getHomeData(subscriber: Observer<HomeBean>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getHomeData(body), subscriber)
    }

    /** 获取天气头部数据 */
    fun getWeatherData(subscriber: Observer<WeatherInfo>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getWeatherData(body), subscriber)
    }

    /** 刷新圆形金币 */
    fun refreshRoundGold(subscriber: Observer<RandGold>) {
        val body = "{}".toRequestBody("application/json".toMediaTypeOrNull())

        // refreshRoundGold maps to the refreshGold endpoint, finance/refresh_gold, and emits
        // RandGold rather than DrinkRoundWaterResult.
        ApiManager.getInstance().toSubscribe(drinkService!!.refreshGold(body), subscriber)
    }

    /** 获取圆形金币 */
    fun getRoundGold(location: String, subscriber: Observer<DrinkRoundWaterResult>) {
        val params = RoundGoldParams(location)
        // A new Gson instance serializes location through RoundGoldParams, and the resulting JSON
        // text is the body sent to finance/index_gold_gain.
        val json: String = Gson().toJson(params)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getRoundGold(body), subscriber)
    }

    /** 获取天气金币 */
    fun getWeatherGold(key: Int, subscriber: Observer<WeatherGoldResult>) {
        val params = WeatherGoldParams(key)
        // Follows the same pattern as getRoundGold. The params object goes through Gson, then the
        // JSON text becomes an application/json body for finance/weather_gold.
        val json: String = Gson().toJson(params)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        ApiManager.getInstance().toSubscribe(drinkService!!.getWeatherGold(body), subscriber)
    }
}
