/*
 * Serializable user record in which fourteen of its eighteen fields are strings, including height,
 * weight and gold.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * Seven nullable fields have defaults, so callers may omit them; an explicit null still overrides
 * the default, and the rest are required.
 */
data class UserInfoResult(
    var head: String? = "",
    var nickname: String,
    var push_code: String,
    var mobile: String? = "",
    var wechat: String? = "",
    var gender: Int,
    var age: Int? = 20,
    var height: String? = "170",
    var weight: String? = "60",
    var drink_target: String? = "1800",
    var cadence: Int,
    var is_notify: Int,
    var gold: String,
    var ali: String,
    var money: String,
    var parents: String,
    var withd: String,
    var wallet: String
):Serializable
