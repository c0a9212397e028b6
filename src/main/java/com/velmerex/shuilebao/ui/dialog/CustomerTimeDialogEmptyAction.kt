package com.velmerex.shuilebao.ui.dialog

/**
 * A no-op callback with one shared instance, for when nothing must happen.
 */
private object CustomerTimeDialogEmptyAction : () -> Unit {

    override fun invoke() {

    }

}
