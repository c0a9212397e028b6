/*
 * Carries a status code and message for a failed API call; the companion holds the client-side
 * codes and user-facing messages that HttpSubscriber reports for timeouts, lost connections and
 * bad JSON.
 */
package com.velmerex.shuilebao.http

class ApiException(_status: Int, _info: String) : RuntimeException() {
    var status = -1
    var info: String

    companion object {
        val Code_TimeOut = 1000 //请求超时
        val Code_UnConnected = 1001 //网络无连接
        val Code_MalformedJson = 1020 //数据解析错误
        val Code_Default = 1003 //接口错误
        val CONNECT_EXCEPTION = "网络连接异常，请检查您的网络状态"
        val SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试"
        val MALFORMED_JSON_EXCEPTION = "数据解析错误"
        val LOGIN_INVAID_EXCEPTION = "登录失效" //登录失效
    }

    init {
        status = _status
        info = _info
    }
}
