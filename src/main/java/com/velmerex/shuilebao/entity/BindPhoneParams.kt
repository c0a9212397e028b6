/*
 * Pairs a mobile string with a code string, both mutable and required.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BindPhoneParams(
    var mobile: String,
    var code: String
) : Serializable
