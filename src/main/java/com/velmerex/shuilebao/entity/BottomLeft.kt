/*
 * Pairs an Int gold amount with a Long time in a Serializable value.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BottomLeft(
    var gold: Int,
    var time: Long
) : Serializable
