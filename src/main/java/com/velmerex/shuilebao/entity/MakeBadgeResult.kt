/*
 * Groups bonus, gold and money, all held as strings, into one Serializable result.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class MakeBadgeResult(
    var bonus: String,
    var gold: String,
    var money: String
) : Serializable
