/*
 * Wraps one achievement type string in a Serializable data class.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class EarnBadgeParams(
    //成就类型
    var type: String
) : Serializable
