/*
 * Carries one mutable alipay_acc string in a Serializable data class.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BindAlipayParams(
    var alipay_acc: String
) : Serializable
