/*
 * Groups weather, drink-water, gold and timing values into one Serializable record whose non-null
 * fields must all be supplied.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class HomeBean(
    var weather: Weather,
    var weatherAward: WeatherAward,
    var weatherGold: WeatherGold,
    var drinkwater: DrinkWater,
    var invitation_bonus:String,
    var rand_gold:RandGold,
    var drink_keep:Int,
    var week_average:String,
    var month_number:String,
    var last_drinktime:Long
) : Serializable
