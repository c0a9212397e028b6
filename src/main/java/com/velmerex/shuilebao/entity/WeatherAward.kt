/*
 * A Serializable data class that wraps a single string field, isopen.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeatherAward(
    var isopen:String
):Serializable
