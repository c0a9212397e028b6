/*
 * Lets the user enter an invite code and bind it through UserViewModel. Submit is clickable only
 * while the field has text. Clicking it hides the keyboard, shows a loading dialog and calls
 * bindInviteCode. The result comes back through the LiveData observed in onCreate, which hides the
 * dialog. On errorCode 200 it closes the screen; otherwise it toasts the returned message.
 */
package com.velmerex.shuilebao.ui.activitys

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.KeyboardUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel
import kotlinx.android.synthetic.main.activity_invite.*

class InviteCodeActivity : BaseActivity() {
    private lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this activity and outlives configuration changes. A bind
        // result still in flight therefore reaches the observer after the activity is recreated.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // With the activity as owner, results are delivered only while it is started, and the
        // observer is removed on destroy.
        userViewModel.getBindInviteCode().observe(this, {
            dealBindInviteCode(it)
        })
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_invite)
    }

    private fun dealBindInviteCode(data: BaseData<List<Any>>) {
        // The loading dialog is hidden on both success and failure.
        DialogUtil.getInstance().hideLoadingDialog()
        // Only 200 counts as success. Any other code shows errorMsg and keeps the screen open so
        // the user can retry.
        if (data.errorCode == 200) {
            toast("绑定成功")
            finish()
        } else {
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        ivBack.setOnClickListener {
            finish()
        }
        ivClear.setOnClickListener {
            editInviteCode.text?.clear()
        }

        editInviteCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Submit is only clickable while a code has been entered
                if (null == p0 || p0.isEmpty()) {
                    tvSubmit.setTextColor(Color.parseColor("#989898"))
                    tvSubmit.setBackgroundResource(R.drawable.background_full_gary_radius22)
                    tvSubmit.isClickable = false
                } else {
                    tvSubmit.setTextColor(ContextCompat.getColor(this@InviteCodeActivity, android.R.color.white))
                    tvSubmit.setBackgroundResource(R.drawable.background_full_blue_radius22)
                    tvSubmit.isClickable = true
                }
            }
        })

        tvSubmit.setOnClickListener {
            KeyboardUtil.getInstance().hideSoftInput(this, editInviteCode)
            // The click handler already runs on the main thread, so the dialog is shown at once,
            // before the bind call.
            runOnUiThread {
                DialogUtil.getInstance().showLoadingDialog(this, "绑定中...")
            }
            // The code is sent exactly as typed, without trimming.
            userViewModel.bindInviteCode(editInviteCode.editableText.toString())
        }
        // Setting the listener made Submit clickable; it stays off until a code is typed.
        tvSubmit.isClickable = false
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
