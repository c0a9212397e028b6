/*
 * Serializable record with integer number and is_bonus fields plus a time string.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class TodayDrinkInfo(
        var number: Int,
        var is_bonus: Int,
        var time: String
):Serializable
