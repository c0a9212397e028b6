package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 说明：月饮水记录
 */
data class MonthDrinkRecordInfo(
    var month_log: MutableList<MonthLogInfo>,
    var drink_count: String,
    var finish: Int
): Serializable
