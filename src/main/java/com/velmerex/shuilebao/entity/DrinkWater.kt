/*
 * Pairs two Int values, finish and count, in a Serializable data class.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class DrinkWater(
    var finish: Int,
    var count: Int
) : Serializable
