/*
 * A Serializable wrapper around one integer key; WeatherGoldResult also carries an integer key.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherGoldParams(
    var key:Int
):Serializable
