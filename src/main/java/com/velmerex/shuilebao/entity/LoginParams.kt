/*
 * Carries a mobile number and a code as one Serializable record.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class LoginParams(
    var mobile: String,
    var code: String
) : Serializable
