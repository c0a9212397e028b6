/*
 * A Serializable value object holding two required, mutable strings, v and type.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class VersionParams(
    var v:String,
    var type:String
):Serializable
