/*
 * Checks the invite-friend screen and invite-code entry under Robolectric against users created
 * through StandIn. submit() types a code, taps submit and waits for a new toast by counting
 * toasts, so two answers with the same text are still told apart. The binding test reads both
 * users back through StandIn.user to see the inviter link and the inviter's gold. The refusal test
 * reuses one screen for three bad codes, so each answer must leave the screen open and usable for
 * the next one.
 */
package com.velmerex.shuilebao

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import com.velmerex.shuilebao.ui.activitys.InviteCodeActivity
import com.velmerex.shuilebao.ui.activitys.InviteFriendActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J10 invite friend, J31 invite code entry and the server's refusals of a bad code. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    private fun submit(screen: InviteCodeActivity, code: String): String {
        // The count taken before the tap is what tells this answer's toast apart from earlier ones
        // with the same text.
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<EditText>(R.id.editInviteCode).setText(code)
        screen.findViewById<View>(R.id.tvSubmit).performClick()
        StandIn.waitFor("the binding's answer") { ShadowToast.shownToastCount() > toasts }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun inviteFriendShowsCopiesAndSharesTheCode() {
        val code = StandIn.user(StandIn.logIn()).getString("push_code")
        // as the me page caches it
        WaterApp.instance().getSP().edit(commit = true) { putString("sp_push_code", code) }
        // The extras carry today's drink and the streak that the invite screen receives.
        val intent = Intent().putExtra("args_today_drink", 225).putExtra("args_keep_drink", 1)
        val screen = Robolectric.buildActivity(InviteFriendActivity::class.java, intent).setup().get()
        assertEquals(code, screen.findViewById<TextView>(R.id.tvInviteCode).text.toString())

        screen.findViewById<View>(R.id.tvCopy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts exactly the code into the clipboard's first item.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.layoutWeChat).performClick()
        StandIn.waitFor("the share's answer") { ShadowToast.getTextOfLatestToast() == "分享成功!" }
        // The share's last log line must name WEIXIN and a bitmap with pixel sizes.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").last().msg.matches(Regex("share to WEIXIN: .*bitmap \\d+x\\d+.*")))
    }

    @Test
    fun inviteCodeBindsTheInviter() {
        val inviterToken = StandIn.logIn()
        val code = StandIn.user(inviterToken).getString("push_code")
        val token = StandIn.logIn()
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        assertEquals("绑定成功", submit(screen, code))
        assertTrue(screen.isFinishing)
        // The new user's parents field holds the inviter's code.
        assertEquals(code, StandIn.user(token).getString("parents"))
        // Being bound as an inviter raises the inviter's gold to 3000.
        assertEquals("3000", StandIn.user(inviterToken).getString("gold"))
    }

    @Test
    fun badInviteCodesShowTheServersRefusal() {
        val otherCode = StandIn.user(StandIn.logIn()).getString("push_code")
        val token = StandIn.logIn()
        val ownCode = StandIn.user(token).getString("push_code")
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val submitView = screen.findViewById<View>(R.id.tvSubmit)
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<EditText>(R.id.editInviteCode).setText("000000")
        repeat(2) { submitView.performClick() }  // a second tap before the answer
        // Both taps are sent and each gets its own refusal toast, so the count rises by two.
        StandIn.waitFor { ShadowToast.shownToastCount() == toasts + 2 }
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // No loading dialog is left open or kept in DialogUtil after both answers.
        assertNull(DialogUtil.dialog)
        assertFalse(screen.isFinishing)
        assertEquals("不能填写自己的邀请码", submit(screen, ownCode))
        // Submit stays clickable while the field holds text. Clearing the field makes it
        // unclickable.
        assertTrue(submitView.isClickable)
        screen.findViewById<View>(R.id.ivClear).performClick()
        assertEquals("", screen.findViewById<EditText>(R.id.editInviteCode).text.toString())
        assertFalse(submitView.isClickable)

        StandIn.call("member/bind_code", """{"code":"$otherCode"}""", token)
        // Once a user is bound, any further code is refused, even a valid one.
        assertEquals("已经填写过邀请码", submit(screen, otherCode))
        assertFalse(screen.isFinishing)
    }
}
