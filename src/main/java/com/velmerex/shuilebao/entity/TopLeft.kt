/*
 * Serializable pair of an integer gold amount and a Long time, the same shape as TopRight.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class TopLeft(
        var gold: Int,
        var time:Long
):Serializable
