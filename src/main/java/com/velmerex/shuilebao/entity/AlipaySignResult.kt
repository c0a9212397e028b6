package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 支付宝授权签名: target_id is base64 text, sign is appended to the auth request.
 */
data class AlipaySignResult(
    var target_id: String,
    var sign: String
) : Serializable
