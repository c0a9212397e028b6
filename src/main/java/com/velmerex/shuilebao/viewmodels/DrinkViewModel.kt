/*
 * Holds eight separate request channels for the drinking screens, each built from the same three
 * parts. A getter lazily creates a MutableLiveData, and a load method hands a long-lived
 * subscriber to a new DrinkPresenter. That subscriber wraps the success message and payload, or
 * the error code and message, in a BaseData and assigns it to the matching LiveData. The channels
 * share no state with each other, and observers must call a getter before the matching load method
 * or the result is discarded. onCleared unsubscribes all eight subscribers.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.DrinkRoundWaterResult
import com.velmerex.shuilebao.entity.DrinkWaterResult
import com.velmerex.shuilebao.entity.HomeBean
import com.velmerex.shuilebao.entity.MonthDrinkRecordInfo
import com.velmerex.shuilebao.entity.RandGold
import com.velmerex.shuilebao.entity.WeatherGoldResult
import com.velmerex.shuilebao.entity.WeatherInfo
import com.velmerex.shuilebao.entity.WeekDrinkRecordInfo
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.DrinkPresenter

class DrinkViewModel(): ViewModel() {

    /**
     * Each field stays null until its getter runs; the subscribers read these fields when a
     * callback fires, not when the subscriber is built, so a LiveData created later still receives
     * results.
     */
    private var homeData : MutableLiveData<BaseData<HomeBean>>? = null
    private var drinkWaterData : MutableLiveData<BaseData<DrinkWaterResult>>? = null
    private var weekDrinkRecordData : MutableLiveData<BaseData<WeekDrinkRecordInfo>>? = null
    private var monthDrinkRecordData : MutableLiveData<BaseData<MonthDrinkRecordInfo>>? = null
    private var weatherData : MutableLiveData<BaseData<WeatherInfo>>? = null
    private var roundGoldData : MutableLiveData<BaseData<DrinkRoundWaterResult>>? = null
    private var refreshRoundGoldData : MutableLiveData<BaseData<RandGold>>? = null
    private var weatherGoldData : MutableLiveData<BaseData<WeatherGoldResult>>? = null

    //获取首页数据
    fun getHomeData(): LiveData<BaseData<HomeBean>> {
        if (homeData == null) {
            homeData = MutableLiveData<BaseData<HomeBean>>()
        }
        // The !! does not fail here because the field was set just above and only this class
        // assigns these private fields.
        return homeData!!
    }

    fun loadHomeData() {
        // A new DrinkPresenter is made per call, but the subscriber passed is the same instance
        // every time, and its callbacks always write to homeData.
        DrinkPresenter().getHomeData(homeDataSubscriber)
    }

    /**
     * Built once at construction, after the LiveData fields in declaration order; each callback
     * runs the base implementation first, then publishes the outcome.
     */
    private var homeDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<HomeBean>(){
        override fun onSuccess(msg: String, t: HomeBean) {
            super.onSuccess(msg, t)
            // Assigning value goes through setValue, which Android requires on the main thread; a
            // success passes msg and the HomeBean and leaves BaseData's other parameters at their
            // defaults.
            homeData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            // On failure data is null, so observers must null-check data before using it; the code
            // and the possibly null errorMsg fill BaseData's first two parameters by position.
            homeData?.value = BaseData(code, errorMsg, data = null)
        }
    })


    //喝水操作
    fun getDrinkWaterData(): LiveData<BaseData<DrinkWaterResult>> {
        if (drinkWaterData == null) {
            drinkWaterData = MutableLiveData<BaseData<DrinkWaterResult>>()
        }
        // Same lazy creation as getHomeData; a drink action's result is lost if this has not been
        // called before drinkWater completes.
        return drinkWaterData!!
    }

    fun drinkWater() {
        // Each call sends a request; nothing here stops a second drinkWater call while one is
        // pending, and both reuse drinkWaterDataSubscriber.
        DrinkPresenter().drinkWater(drinkWaterDataSubscriber)
    }

    private var drinkWaterDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<DrinkWaterResult>(){
        override fun onSuccess(msg: String, t: DrinkWaterResult) {
            super.onSuccess(msg, t)
            drinkWaterData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            drinkWaterData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //获取周喝水记录
    fun getWeekDrinkRecordData(): LiveData<BaseData<WeekDrinkRecordInfo>> {
        if (weekDrinkRecordData == null) {
            weekDrinkRecordData = MutableLiveData<BaseData<WeekDrinkRecordInfo>>()
        }
        return weekDrinkRecordData!!
    }

    fun loadWeekDrinkRecord() {
        // Weekly and monthly records use separate LiveData fields and subscribers, so loading both
        // at once does not mix their results.
        DrinkPresenter().getWeekDrinkRecord(weekDrinkRecordDataSubscriber)
    }

    private var weekDrinkRecordDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<WeekDrinkRecordInfo>(){
        override fun onSuccess(msg: String, t: WeekDrinkRecordInfo) {
            super.onSuccess(msg, t)
            weekDrinkRecordData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            weekDrinkRecordData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //获取月喝水记录
    fun getMonthDrinkRecordData(): LiveData<BaseData<MonthDrinkRecordInfo>> {
        if (monthDrinkRecordData == null) {
            monthDrinkRecordData = MutableLiveData<BaseData<MonthDrinkRecordInfo>>()
        }
        return monthDrinkRecordData!!
    }

    fun loadMonthDrinkRecord() {
        DrinkPresenter().getMonthDrinkRecord(monthDrinkRecordDataSubscriber)
    }

    private var monthDrinkRecordDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<MonthDrinkRecordInfo>(){
        override fun onSuccess(msg: String, t: MonthDrinkRecordInfo) {
            super.onSuccess(msg, t)
            monthDrinkRecordData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            monthDrinkRecordData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //获取天气信息
    fun getWeatherData(): LiveData<BaseData<WeatherInfo>> {
        if (weatherData == null) {
            weatherData = MutableLiveData<BaseData<WeatherInfo>>()
        }
        return weatherData!!
    }

    fun loadWeather() {
        DrinkPresenter().getWeatherData(weatherDataSubscriber)
    }

    private var weatherDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<WeatherInfo>(){
        override fun onSuccess(msg: String, t: WeatherInfo) {
            super.onSuccess(msg, t)
            weatherData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            weatherData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //获取Round送水
    fun getRoundGoldData(): LiveData<BaseData<DrinkRoundWaterResult>> {
        if (roundGoldData == null) {
            roundGoldData = MutableLiveData<BaseData<DrinkRoundWaterResult>>()
        }
        return roundGoldData!!
    }

    /**
     * location is forwarded unchanged to the presenter; its format is not checked here.
     */
    fun getRoundGold(location: String) {
        DrinkPresenter().getRoundGold(location, roundGoldDataSubscriber)
    }

    private var roundGoldDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<DrinkRoundWaterResult>(){
        override fun onSuccess(msg: String, t: DrinkRoundWaterResult) {
            super.onSuccess(msg, t)
            roundGoldData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            roundGoldData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //刷新Round送水
    fun getRefreshRoundGoldData(): LiveData<BaseData<RandGold>> {
        if (refreshRoundGoldData == null) {
            refreshRoundGoldData = MutableLiveData<BaseData<RandGold>>()
        }
        return refreshRoundGoldData!!
    }

    /**
     * Takes no argument, unlike getRoundGold, and reports a RandGold into refreshRoundGoldData
     * rather than roundGoldData, so observers of one do not see the other.
     */
    fun refreshRoundGold() {
        DrinkPresenter().refreshRoundGold(refreshRoundGoldDataSubscriber)
    }

    private var refreshRoundGoldDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<RandGold>(){
        override fun onSuccess(msg: String, t: RandGold) {
            super.onSuccess(msg, t)
            refreshRoundGoldData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            refreshRoundGoldData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    //获取天气金币
    fun getWeatherGoldData(): LiveData<BaseData<WeatherGoldResult>> {
        if (weatherGoldData == null) {
            weatherGoldData = MutableLiveData<BaseData<WeatherGoldResult>>()
        }
        return weatherGoldData!!
    }

    /**
     * key is passed through as-is; the result goes to weatherGoldData, not weatherData.
     */
    fun getWeatherGold(key: Int) {
        DrinkPresenter().getWeatherGold(key, weatherGoldDataSubscriber)
    }

    private var weatherGoldDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<WeatherGoldResult>(){
        override fun onSuccess(msg: String, t: WeatherGoldResult) {
            super.onSuccess(msg, t)
            weatherGoldData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            weatherGoldData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    /**
     * Unsubscribes every subscriber whether or not its request was ever made; a channel added
     * later needs its own line here, or its subscriber stays subscribed after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        homeDataSubscriber.unSubscribe()
        drinkWaterDataSubscriber.unSubscribe()
        weekDrinkRecordDataSubscriber.unSubscribe()
        monthDrinkRecordDataSubscriber.unSubscribe()
        weatherDataSubscriber.unSubscribe()
        roundGoldDataSubscriber.unSubscribe()
        refreshRoundGoldDataSubscriber.unSubscribe()
        weatherGoldDataSubscriber.unSubscribe()
    }
}
