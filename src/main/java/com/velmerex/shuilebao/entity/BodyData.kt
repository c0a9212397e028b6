/*
 * Body profile where only height, weight and drink_target are nullable strings, defaulting to
 * "170", "60" and "1800".
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BodyData(
    var gender: Int,
    var age: Int,
    var height: String? = "170",
    var weight: String? = "60",
    var drink_target: String? = "1800",
    var cadence: Int
) : Serializable
