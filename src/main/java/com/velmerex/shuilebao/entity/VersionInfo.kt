/*
 * Serializable version record where v and downpath are required, while down_url and uplog are
 * nullable and default to empty.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class VersionInfo(
    var down_url: String? = "",
    var uplog:String? = "",
    var v: String,
    var downpath: String
) :Serializable
