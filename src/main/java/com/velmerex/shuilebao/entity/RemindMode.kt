package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 说明：提醒方式
 */
data class RemindMode(
    var mode: String,
    var isSelected: Boolean
): Serializable
