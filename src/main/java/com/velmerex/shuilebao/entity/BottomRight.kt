/*
 * Holds only an Int gold amount, unlike BottomLeft, which also carries time.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BottomRight(
    var gold: Int
) : Serializable
