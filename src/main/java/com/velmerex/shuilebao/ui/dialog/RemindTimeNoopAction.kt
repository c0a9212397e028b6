/*
 * Remind time action that takes no arguments and does nothing.
 */
package com.velmerex.shuilebao.ui.dialog

internal object RemindTimeNoopAction : () -> Unit {
    override fun invoke() {}
}
