/*
 * Lists a week's forecast, one row per WeatherData, putting its date, weather and temperature
 * strings straight into three text views with no formatting.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.WeatherData

/**
 * Adapter 一周天气
 */
class WeatherAdapter(data: MutableList<WeatherData>?) : BaseQuickAdapter<WeatherData, BaseViewHolder>(R.layout.item_weather, data) {

    companion object {
        ///更新第0项
        const val ITEM_0_PAYLOAD = 906
    }

    /**
     * The three text views get the fields as they are, and each bind sets all three again, so a
     * recycled row shows no stale text.
     */
    override fun convert(holder: BaseViewHolder, data: WeatherData) {
        if (data == null) {
            return
        }
        holder.setText(R.id.tvDate, data.date)
        holder.setText(R.id.tvWeather, data.weather)
        holder.setText(R.id.tvTemperature, data.temperature)
    }
}
