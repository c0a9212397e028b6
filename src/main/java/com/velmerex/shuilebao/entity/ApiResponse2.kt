package com.velmerex.shuilebao.entity

/**
 * The server's answer whose payload is a list.
 */
data class ApiResponse2<T>(
    var code: Int,
    var msg: String,
    var data: List<T>
)
