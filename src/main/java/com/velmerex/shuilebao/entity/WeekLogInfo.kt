package com.velmerex.shuilebao.entity

import java.io.Serializable

//周喝水记录
data class WeekLogInfo(
    var date: String,
    var number: Int
): Serializable
