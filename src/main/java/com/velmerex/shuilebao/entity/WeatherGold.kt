/*
 * Groups the integers len and h, a gold list of integers, a Long time and a msg string.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherGold(
    var len:Int,
    var h:Int,
    var gold:List<Int>,
    var time:Long,
    var msg:String
):Serializable
