/*
 * Serializable record of one news item: token, title, cover, integer read count, author.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class NewsListInfo(
    var token: String,
    var title: String,
    var cover: String,
    var read: Int,
    var author: String,
): Serializable
