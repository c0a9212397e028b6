/*
 * Serializable pair of an integer gold amount and a Long time, the same fields as TopLeft.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class TopRight(
        var gold:Int,
        var time: Long
):Serializable
