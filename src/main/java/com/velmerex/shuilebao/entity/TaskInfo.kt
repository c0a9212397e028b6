/*
 * Serializable record of a task: an integer icon, a name, a description, and gold kept as text.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

data class TaskInfo(
        var icon: Int,
        var taskName: String,
        var description:String,
        var gold:String
):Serializable
