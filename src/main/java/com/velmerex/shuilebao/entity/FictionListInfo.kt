/*
 * Holds one fiction list entry as six String fields, implementing Serializable.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class FictionListInfo(
    var title: String,
    var classes: String,
    var desc: String,
    var cover: String,
    var token: String,
    var status:String
): Serializable
