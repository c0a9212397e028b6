/*
 * Serializable holder that carries the page as a String rather than a number.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class NewsParams(
    var page: String
) : Serializable
