/*
 * Holds one mutable wechat string inside a Serializable data class value.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class BindWeChatParams(
    var wechat: String
) : Serializable
