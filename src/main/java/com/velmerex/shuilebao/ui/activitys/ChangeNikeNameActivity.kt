/*
 * Lets the user edit their nickname. onCreate subscribes to the nickname result and fills the
 * field from the "sp_nick_name" preference, with the cursor at the end. The Save tap hides the
 * keyboard and rejects empty text; otherwise it shows a loading dialog and calls changeNickName.
 * dealNickData then hides the dialog and shows a toast with the outcome. The page stays open after
 * saving, and this code never writes the new name back to "sp_nick_name".
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.KeyboardUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel

//修改昵称
class ChangeNikeNameActivity :BaseActivity() {
    private lateinit var userViewModel :UserViewModel
    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_change_nike_name)
        findViewById<AppCompatTextView>(R.id.tvTitle).setText("修改昵称")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.getNickNameData().observe(this){
            dealNickData(it)
        }
        // The default "" leaves the field empty when no name is stored; getString's nullable
        // result is why the next lines use ?.
        val nikeName = WaterApp.instance().getSP().getString("sp_nick_name","")
        findViewById<AppCompatEditText>(R.id.editNikeName).apply {
            setText(nikeName)
            // Puts the cursor after the last character, so for "Tom" the selection is 3.
            setSelection(nikeName?.length?:0)
        }

    }

    private fun dealNickData(data:BaseData<List<Any>>){
        DialogUtil.getInstance().hideLoadingDialog()
        // A code of 200 is success; otherwise the server's errorMsg is shown.
        if (data.errorCode == 200){
            toast("修改成功")
        }else{
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener {
            KeyboardUtil.getInstance().hideSoftInput(this, arrayOf(findViewById<AppCompatEditText>(R.id.editNikeName)))
            //保存
            val inputStr = findViewById<AppCompatEditText>(R.id.editNikeName).text.toString()
            // isNotEmpty does not trim, so input of only spaces such as "  " still gets sent.
            if (inputStr.isNotEmpty()){
                DialogUtil.getInstance().showLoadingDialog(this,"处理中...")
                // The field is read again here, which gives the same text as inputStr.
                userViewModel.changeNickName(findViewById<AppCompatEditText>(R.id.editNikeName).text.toString())
            }else{
                toast("请填写昵称")
            }
        }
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
