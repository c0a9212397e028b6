/*
 * Wraps a single mutable code string in a Serializable data class.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BindInviteCodeParams(
    var code: String
) : Serializable
