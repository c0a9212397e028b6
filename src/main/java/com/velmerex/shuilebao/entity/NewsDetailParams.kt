/*
 * Serializable holder wrapping a single token string, with no checks on it.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class NewsDetailParams(
    var token: String
) : Serializable
