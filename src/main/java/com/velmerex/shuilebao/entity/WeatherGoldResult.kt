/*
 * Holds bonus, gold and money as strings, plus an integer key, with every field mutable.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherGoldResult(
    var bonus:String,
    var gold:String,
    var money:String,
    var key:Int
):Serializable
