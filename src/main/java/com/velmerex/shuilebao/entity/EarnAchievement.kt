package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 成就列表
 */
data class EarnAchievement(
    var title: String,//标题
    var logo: String,//图标
    var icon: Int? = 0,//本地图标
    var gold: Int,//奖励金币
    var desc: String,//描述
    var code: String,
    var status: Int//完成情况
) : Serializable
