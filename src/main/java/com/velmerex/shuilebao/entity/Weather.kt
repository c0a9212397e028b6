/*
 * Pairs a city name with a WeatherNow value; unlike the other classes here, it does not implement
 * Serializable.
 */
package com.velmerex.shuilebao.entity

data class Weather(
    var city:String,
    var now:WeatherNow
)
