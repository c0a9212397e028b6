/*
 * Serializable data holder combining drink_count and drink_keep with today's entries and
 * WeekLogInfo entries.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeekDrinkRecordInfo(
    var drink_count: String,
    var drink_keep: Int,
    var todayLogs: List<TodayDrinkInfo>,
    var week_log: List<WeekLogInfo>
): Serializable
