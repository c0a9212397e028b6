/*
 * Wraps a single token string in a Serializable data class.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class LoginResult(
    var token: String
) : Serializable
