package com.velmerex.shuilebao.ui.dialog

/**
 * The no-op callback for the time picker that the add button opens.
 */
private object CustomerTimeDialogAddAction : () -> Unit {

    override fun invoke() {

    }

}
