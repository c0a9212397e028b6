package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 广告信息
 */
data class ADInfo(
    var title: String,
    var cover: String,
    var jumpurl: String
) : Serializable
