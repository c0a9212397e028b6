package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 赚水滴
 */
data class EarnInfo(
    var sign_keep: Int,
    var gold: String,
    var sign_bonus:String,//签到奖励
    var money: String,
    var achievement: List<EarnAchievement>//成就列表
) : Serializable
