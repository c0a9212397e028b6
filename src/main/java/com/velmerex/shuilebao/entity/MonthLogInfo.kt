package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 月饮水记录
 */
data class MonthLogInfo(
    var date: String,
    var number: Int,
): Serializable
