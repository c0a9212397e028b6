/*
 * Links a city name with a list of WeatherData entries; WeatherInfo is Serializable, and so is
 * every WeatherData it holds.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherInfo(
    var city:String,
    var data:List<WeatherData>
):Serializable
