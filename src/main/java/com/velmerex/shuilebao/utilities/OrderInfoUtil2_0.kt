package com.velmerex.shuilebao.utilities

import java.net.URLEncoder

/**
 * Builds the parameters of an Alipay auth request.
 */
object OrderInfoUtil2_0 {
    /**
     * 授权参数: pid and app_id of the merchant, target_id of this request, rsa2 picks the sign type
     */
    fun buildAuthInfoMap(pid: String, app_id: String, target_id: String, rsa2: Boolean): Map<String, String> {
        val keyValues = LinkedHashMap<String, String>()
        keyValues["apiname"] = "com.alipay.account.auth"
        keyValues["method"] = "alipay.open.auth.sdk.code.get"
        keyValues["app_id"] = app_id
        keyValues["app_name"] = "mc"
        keyValues["biz_type"] = "openservice"
        keyValues["pid"] = pid
        keyValues["product_id"] = "APP_FAST_LOGIN"
        keyValues["scope"] = "kuaijie"
        keyValues["target_id"] = target_id
        keyValues["auth_type"] = "AUTHACCOUNT"
        keyValues["sign_type"] = if (rsa2) "RSA2" else "RSA"
        return keyValues
    }

    /**
     * The parameters as k=v joined by &, each value URL-encoded
     */
    fun buildOrderParam(map: Map<String, String>): String {
        return map.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
    }
}
