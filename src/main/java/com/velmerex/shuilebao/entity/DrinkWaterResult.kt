package com.velmerex.shuilebao.entity

/**
 * 喝水
 */
data class DrinkWaterResult(
    var last_time: Long,
    var bonus: String,
    var gold: String,
    var money: String
)
