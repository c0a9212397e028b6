package com.velmerex.shuilebao.entity

/**
 * 支付宝授权结果, filled by StringUtil.getAuthResult.
 */
data class AuthResult(
    var resultStatus: String? = null,
    var result: String? = null,
    var memo: String? = null,
    var alipayOpenId: String? = null,
    var authCode: String? = null,
    var resultCode: String? = null
)
