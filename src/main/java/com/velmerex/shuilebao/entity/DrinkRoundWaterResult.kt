/*
 * Carries bonus, gold and money all as strings, not numbers, in one value.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class DrinkRoundWaterResult(
    var bonus: String,
    var gold: String,
    var money: String
) : Serializable
