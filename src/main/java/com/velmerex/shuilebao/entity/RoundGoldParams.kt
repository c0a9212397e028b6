/*
 * Serializable holder carrying one location value as a mutable String.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class RoundGoldParams(
    var location: String
) : Serializable
