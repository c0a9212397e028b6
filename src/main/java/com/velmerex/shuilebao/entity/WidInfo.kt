/*
 * Serializable data holder pairing a day string with a night string.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WidInfo(
    var day: String,
    var night: String
): Serializable
