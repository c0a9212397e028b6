package com.velmerex.shuilebao.ui.dialog

/**
 * The no-op callback for the remind-time sheet that going back reopens.
 */
private object CustomerTimeDialogBackAction : () -> Unit {

    override fun invoke() {

    }

}
