package com.velmerex.shuilebao.ui.dialog

/**
 * A second no-op callback; invoking it has no effect at all.
 */
private object CustomerTimeDialogEmptyAction2 : () -> Unit {

    override fun invoke() {

    }

}
