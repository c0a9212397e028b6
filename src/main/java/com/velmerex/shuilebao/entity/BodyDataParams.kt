/*
 * Has the same six body fields as BodyData, but every value is a required Int.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BodyDataParams(
    var gender: Int,
    var age: Int,
    var height: Int,
    var weight: Int,
    var drink_target: Int,
    var cadence: Int
) : Serializable
