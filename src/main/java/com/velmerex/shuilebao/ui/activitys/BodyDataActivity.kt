/*
 * Shows the user's body data (gender, age, height, weight, daily drink target and cadence) and
 * lets the user edit and save it. On create, the activity observes the view model's set-body-data
 * result and then loads the stored values from shared preferences into bodyParams, which it
 * displays. Each row opens a picker dialog. The dialog's callback writes the choice into
 * bodyParams and updates that row's label; nothing is sent until Save. Save shows a loading dialog
 * and passes all six values to the view model. The observer then hides the dialog and reports the
 * outcome.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.BodyDataParams
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.StringUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.UserViewModel
import kotlinx.android.synthetic.main.activity_body_data.*
import org.greenrobot.eventbus.EventBus

class BodyDataActivity : BaseActivity() {

    /**
     * Working copy of the edited values: filled by initBodyData, changed by each dialog callback
     * and the gender taps, and read as a whole on save.
     */
    private lateinit var bodyParams: BodyDataParams

    private lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the activity as owner scopes the view model to this screen.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.apply {
            // Tied to this activity's lifecycle; each posted result goes to dealBodyData.
            getSetBodyData().observe(this@BodyDataActivity, Observer {
                dealBodyData(it)
            })
        }
        // Reads and writes the layout's views, so the content view must already be set when this
        // runs.
        initBodyData()
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_body_data)
        tvTitle.text = "身体数据"
    }

    private fun initBodyData() {
        // Missing keys fall back to gender 1, age 20, height 170, weight 60, target 1800 and
        // cadence 2. Height, weight and target are stored as strings and parsed with toInt, so a
        // stored "170.5" would throw.
        bodyParams = BodyDataParams(
            gender = WaterApp.instance().getSP().getInt("sp_gender",1),
            age = WaterApp.instance().getSP().getInt("sp_age",20),
            height = WaterApp.instance().getSP().getString("sp_height","170")!!.toInt(),
            weight = WaterApp.instance().getSP().getString("sp_weight","60")!!.toInt(),
            drink_target = WaterApp.instance().getSP().getString("sp_drink_target","1800")!!.toInt(),
            cadence = WaterApp.instance().getSP().getInt("sp_cadence",2)
        )
        tvAgeValue.text = "${bodyParams.age}"
        tvHeightValue.text = "${bodyParams.height}cm"
        tvBodyWeightValue.text = "${bodyParams.weight}kg"
        tvLifeValue.text = StringUtil.getInstance().getLifeTypeString(bodyParams.cadence)
        tvSuggestValue.text = "建议每天饮水${bodyParams.drink_target}"
        // Gender 1 gives the male avatar the colorPrimaryDark border and shows its check mark,
        // while 2 does the same for the female one. Any other value leaves both views as the
        // layout set them.
        when (bodyParams.gender) {
            1 -> {
                ivMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                ivFeMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                ivMaleSelected.visibility = View.VISIBLE
                ivFeMaleSelected.visibility = View.GONE
            }
            2 -> {
                ivFeMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                ivMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                ivMaleSelected.visibility = View.GONE
                ivFeMaleSelected.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives the server reply for a save started by tvSave.
     */
    private fun dealBodyData(data: BaseData<List<Any>>) {
        DialogUtil.getInstance().hideLoadingDialog()
        // Error code 200 counts as success and posts "event_refresh_user_info" with no payload to
        // EventBus subscribers; any other code shows the server's message.
        if (data.errorCode == 200) {
            toast("设置成功")
            EventBus.getDefault().post(MessageEvent("event_refresh_user_info", null))
        } else {
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        ivBack.setOnClickListener { finish() }
        // The dialog opens on the current age and hands back an int.
        tvAge.setOnClickListener { DialogUtil.getInstance().showAgeDialog(this, bodyParams.age) {
            bodyParams.age = it
            tvAgeValue.text = "${bodyParams.age}"
        } }
        // The dialog is seeded with, for example, "170cm". A picked "175cm" keeps its first length
        // minus 2 characters, "175", which parses to 175.
        tvHeight.setOnClickListener { DialogUtil.getInstance().showHeightDialog(this, bodyParams.height.toString() + "cm") {
            // the selected value carries a trailing "cm"
            bodyParams.height = it.substring(0,it.length - 2).toInt()
            tvHeightValue.text = "${bodyParams.height}cm"
        } }
        tvBodyWeight.setOnClickListener { DialogUtil.getInstance().showWeightDialog(this, bodyParams.weight) {
            bodyParams.weight = it
            tvBodyWeightValue.text = "${bodyParams.weight}kg"
        } }
        // The dialog is given the display text for the current cadence but returns the numeric
        // cadence, which is stored and turned back into text for the label.
        tvLife.setOnClickListener { DialogUtil.getInstance().showLifeDialog(this, StringUtil.getInstance().getLifeTypeString(bodyParams.cadence)) {
            bodyParams.cadence = it
            tvLifeValue.text = StringUtil.getInstance().getLifeTypeString(bodyParams.cadence)
        } }
        // Opened without the current target; the chosen int replaces it.
        tvSuggest.setOnClickListener { DialogUtil.getInstance().showDrinkTargetDialog(this) {
            bodyParams.drink_target = it
            tvSuggestValue.text = "建议每天饮水${bodyParams.drink_target}"
        } }
        // Gender is set to 1 just before the when, so only its first branch can run here; tapping
        // the female avatar likewise always reaches branch 2.
        ivMale.setOnClickListener {
            bodyParams.gender = 1
            when (bodyParams.gender) {
                1 -> {
                    ivMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                    ivFeMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                    ivMaleSelected.visibility = View.VISIBLE
                    ivFeMaleSelected.visibility = View.GONE
                }
                2 -> {
                    ivFeMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                    ivMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                    ivMaleSelected.visibility = View.GONE
                    ivFeMaleSelected.visibility = View.VISIBLE
                }
            }
        }
        ivFeMale.setOnClickListener {
            bodyParams.gender = 2
            when (bodyParams.gender) {
                1 -> {
                    ivMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                    ivFeMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                    ivMaleSelected.visibility = View.VISIBLE
                    ivFeMaleSelected.visibility = View.GONE
                }
                2 -> {
                    ivFeMale.setBorderColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
                    ivMale.setBorderColor(ContextCompat.getColor(this,android.R.color.white))
                    ivMaleSelected.visibility = View.GONE
                    ivFeMaleSelected.visibility = View.VISIBLE
                }
            }
        }
        // Sends the in-memory values, edited or not; the loading dialog stays open until the reply
        // reaches dealBodyData through the observer.
        tvSave.setOnClickListener {
            DialogUtil.getInstance().showLoadingDialog(this,"处理中...")
            userViewModel.setBodyData(bodyParams.gender,bodyParams.age,bodyParams.height,bodyParams.weight,
                bodyParams.drink_target,bodyParams.cadence)
        }
    }

    /**
     * This and the next two overrides only defer to BaseActivity.
     */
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
