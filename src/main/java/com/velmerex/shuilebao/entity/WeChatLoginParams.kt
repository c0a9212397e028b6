/*
 * Bundles wechat, nickname and head strings with an integer gender as one Serializable object.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class WeChatLoginParams(
    var wechat:String,
    var nickname:String,
    var head:String,
    var gender:Int
):Serializable
