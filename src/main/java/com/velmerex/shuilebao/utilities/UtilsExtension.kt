/*
 * Adds a toast shortcut to any Context, with the short duration as default.
 */
package com.velmerex.shuilebao.utilities

import android.content.Context
import android.widget.Toast

fun Context.toast(message:String?,duration:Int=Toast.LENGTH_SHORT){
    Toast.makeText(this,message,duration).show()
}
