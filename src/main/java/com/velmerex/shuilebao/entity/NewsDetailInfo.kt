/*
 * Serializable holder for one URL string, mutable through its var property.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class NewsDetailInfo(
    var url: String
) : Serializable
