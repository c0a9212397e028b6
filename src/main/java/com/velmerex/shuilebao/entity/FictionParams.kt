package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 小说
 */
data class FictionParams(
    //第几页
    var page: String
) : Serializable
