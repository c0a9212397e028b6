/*
 * Serializable pair of mobile and type strings, both mutable and unchecked.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class SendVerificationParams(
    var mobile: String,
    var type: String
) : Serializable
