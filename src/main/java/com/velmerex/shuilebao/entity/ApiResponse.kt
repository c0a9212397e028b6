package com.velmerex.shuilebao.entity

/**
 * The server's answer: code 200 on success, msg, and the payload in data.
 */
data class ApiResponse<T>(
    var code: Int,
    var msg: String,
    var data: T?
)
