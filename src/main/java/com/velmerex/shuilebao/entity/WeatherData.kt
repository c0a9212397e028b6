/*
 * A Serializable weather entry in which only date is nullable and may be left out of the
 * constructor; every other field, wid included, is required.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherData(
    var date:String?="",
    var temperature:String,
    var humidity:String,
    var weather:String,
    var direct:String,
    var wid:WidInfo
):Serializable
