/*
 * Shows weather for the user's city: a current temperature passed in by the caller and a list of
 * entries fetched through DrinkViewModel. onCreate sets up the list adapter, observes the view
 * model's weather LiveData and then asks it to load. Each emitted result goes to dealWeatherData,
 * which fills the city label and the list or shows an error toast. The temperature comes from a
 * WeatherNow extra kept by getIntentData, which must run before onCreate's body reads it.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.WeatherInfo
import com.velmerex.shuilebao.entity.WeatherNow
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.adapter.WeatherAdapter
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.DrinkViewModel
import kotlinx.android.synthetic.main.activity_weather.*

class WeatherActivity : BaseActivity() {

    // Created with null data and given a whole new list on each successful result.
    private lateinit var weatherAdapter: WeatherAdapter
    // Stays null when the caller passed no "args_now_weather" extra; the temperature label then
    // keeps its layout text.
    private var weatherNow: WeatherNow? = null
    private lateinit var drinkViewModel: DrinkViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        immersionBar
            .statusBarColor("#414A84")
            .statusBarDarkFont(false)
            .init()

        /**
         * 添加天气数据适配器
         */
        weatherAdapter = WeatherAdapter(null)

        recyclerWeather.layoutManager = LinearLayoutManager(this)
        recyclerWeather.adapter = weatherAdapter

        drinkViewModel = ViewModelProvider(this).get(DrinkViewModel::class.java)

        // The observer is tied to this activity's lifecycle, so results reach dealWeatherData only
        // while the screen is active.
        drinkViewModel.getWeatherData().observe(this, object : Observer<BaseData<WeatherInfo>>{
            override fun onChanged(data: BaseData<WeatherInfo>?) {
                dealWeatherData(data!!)
            }
        })

        drinkViewModel.loadWeather()

        weatherNow?.let {
            tvTemperature.text = it.temperature
        }
    }


    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_weather)
    }

    private fun dealWeatherData(data: BaseData<WeatherInfo>) {
        // Only errorCode 200 counts as success. A result with 200 sets the city and replaces the
        // list; any other code leaves both unchanged and toasts errorMsg.
        if (data.errorCode == 200){
            tvCity.text = data.value!!.city

            // toMutableList hands the adapter its own copy of the entries.
            weatherAdapter.setNewData(data.value!!.data.toMutableList())
        }else {
            toast(data.errorMsg)
        }

    }

    override fun setupListener() {
        super.setupListener()

        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()

        // The safe call and the nullable cast let a missing bundle or a missing key yield null
        // instead of throwing.
        weatherNow = intent.extras?.getSerializable("args_now_weather") as WeatherNow?
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
