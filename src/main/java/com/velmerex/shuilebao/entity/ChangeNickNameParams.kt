/*
 * Wraps one mutable nickname string in a Serializable data class value.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class ChangeNickNameParams(
    var nickname: String
) : Serializable
