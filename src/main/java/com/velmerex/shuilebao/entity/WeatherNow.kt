package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 实时天气对象
 */
data class WeatherNow(
    var temperature: String, //当前温度
    var humidity: String, //当前湿度
    var info: String, //当前天气现象
    var wid: String, //当前天气现象图标
    var direct: String, //风向
    var power: String, //风力等级
    var aqi: String, //空气质量指数
    var date: String //更新时间
): Serializable
