/*
 * Builds and shows every pop-up of the app from one shared DialogUtil object: reward notices with
 * an optional ad card, bottom-sheet pickers for drink target, reminders, age, height, weight and
 * life pace, and confirm dialogs for clearing cache, exiting, logging out, updating and agreeing
 * to terms. Each show method inflates its own layout, wires click listeners, then builds either a
 * non-cancelable transparent AlertDialog or a cancelable BottomSheetDialog and shows it at once.
 * Picker results go back only through the caller's lambda, read from the widgets when the confirm
 * view is tapped. The reminder dialogs open one another, and a new dialog with fresh views is
 * inflated on each step. The loading dialog alone is kept in a companion field, so
 * showLoadingDialog and hideLoadingDialog must be paired through that field.
 */
package com.velmerex.shuilebao.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheDiskUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wang.avi.AVLoadingIndicatorView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.entity.RemindMode
import com.velmerex.shuilebao.entity.VersionInfo
import com.velmerex.shuilebao.ui.activitys.PrivacyPolicyActivity
import com.velmerex.shuilebao.ui.activitys.ServiceAgreementActivity
import com.velmerex.shuilebao.ui.activitys.WebActivity
import com.velmerex.shuilebao.ui.adapter.DialogRemindCustomerTimeAdapter
import com.velmerex.shuilebao.ui.adapter.DialogRemindModeAdapter
import com.velmerex.shuilebao.ui.adapter.RemindDateAdapter
import com.velmerex.shuilebao.utilities.AnimUtil
import com.velmerex.shuilebao.utilities.StringUtil
import com.velmerex.shuilebao.utilities.UIUtil
import com.zyyoona7.wheel.WheelView

/*
* 公用Dialog单例
* */
class DialogUtil {

    /*
    * 获取金币成功
    * 需要参数：context，bonus，gold，money
    * */
    fun showGoldDialog(context: Context, bonus: String, gold: String, money: String) {
        // This local dialog is null until builder.create() runs below, and the click lambdas read
        // it only when tapped, by which time it is set. It also shadows the companion field of the
        // same name, so these listeners never touch the shared loading dialog.
        var dialog: AppCompatDialog? = null
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_get_gold_success, null)
        // Only the exact string "0" takes the check-in branch; "00" or " 0" fall into the reward
        // branch and show "恭喜获得00金币".
        if (bonus == "0") {
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldCount).text = "恭喜喝水打卡成功"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldSubmit).text = "去赚取更多金币"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldLab).visibility = View.GONE
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldValue).visibility = View.GONE
        } else {
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldCount).text = "恭喜获得${bonus}金币"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldSubmit).text = "确认领取"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldLab).visibility = View.VISIBLE
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldValue).visibility = View.VISIBLE
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldValue).text = "${gold}≈${money}元"
        }
        // The light image keeps rotating while the dialog is open; the dismiss listener below
        // clears the animation on the same view.
        AnimUtil.getInstance().rotateAnim(dialogView.findViewById(R.id.ivGetGoldLight))
        dialogView.findViewById<AppCompatImageView>(R.id.ivGetGoldClose).setOnClickListener {
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldSubmit).setOnClickListener {
            dialog?.dismiss()
        }
        // setView must come before create(), because the dialog is built from the builder's state
        // at that moment.
        builder.setView(dialogView)
        dialog = builder.create()
        // Back presses and taps outside do not close it, so the close image and the submit text
        // are the only ways out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            dialogView.findViewById<View>(R.id.ivGetGoldLight).clearAnimation()
        }
        dialog.show()
    }

    /**
     * Works like showGoldDialog with other view ids, plus an ad card below the reward that is
     * shown only when adInfo is not null.
     */
    fun showGoldWithADDialog(
        context: Context,
        bonus: String,
        gold: String,
        money: String,
        adInfo: ADInfo?
    ) {
        var dialog: AppCompatDialog? = null
        // Built once per dialog and applied to this Glide request alone.
        val options: RequestOptions = RequestOptions().circleCrop().transform(RoundedCorners(10))
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_get_gold_success_with_ad, null)
        // These two texts are set again by the bonus branch further down, and that later branch
        // decides what is shown.
        dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldCount).text =
            "恭喜获得${bonus}金币"
        dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldValue).text =
            "${gold}≈${money}元"
        AnimUtil.getInstance()
            .rotateAnim(dialogView.findViewById(R.id.ivGetGoldWithADLight))
        dialogView.findViewById<AppCompatImageView>(R.id.ivGetGoldWithAdClose).setOnClickListener {
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldWithAdSubmit)
            .setOnClickListener {
                dialog?.dismiss()
            }
        if (bonus == "0") {
            dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldCount).text = "恭喜喝水打卡成功"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldWithAdSubmit).text = "去赚取更多金币"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldWithAdLab).visibility = View.GONE
            dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldValue).visibility = View.GONE
        } else {
            dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldCount).text = "恭喜获得${bonus}金币"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldWithAdSubmit).text = "确认领取"
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldWithAdLab).visibility = View.VISIBLE
            dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldValue).visibility = View.VISIBLE
            dialogView.findViewById<AppCompatTextView>(R.id.tvWithADGetGoldValue).text = "${gold}≈${money}元"
        }
        // With a null adInfo the whole ad card is GONE, so it takes no space and cannot be tapped.
        if (adInfo == null) {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutGetGoldAdContainer).visibility = View.GONE
        } else {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutGetGoldAdContainer).visibility = View.VISIBLE
            // The height is computed in integer pixels with the division done before the multiply,
            // so it is always a multiple of 36. For example, width 1080 and a 72 px margin give
            // (1080 − 72) / 69 = 14, then 14 × 36 = 504.
            dialogView.findViewById<AppCompatImageView>(R.id.ivGetGoldSuccessAd).layoutParams.height = (UIUtil.getInstance().width - context.resources.getDimension(R.dimen.margin24).toInt()) / 69 * 36
            dialogView.findViewById<AppCompatTextView>(R.id.tvGetGoldAdDescription).text = adInfo.title
            // The placeholder drawable is shown in the ad image until Glide has loaded the cover.
            Glide.with(context).load(adInfo.cover).apply(options).placeholder(
                R.mipmap.ad_test).into(dialogView.findViewById(R.id.ivGetGoldSuccessAd))
        }
        // The listener is set whether or not adInfo is null; the ?. hands a null url to
        // WebActivity in that case. A tap starts the page first, then closes this dialog.
        dialogView.findViewById<ConstraintLayout>(R.id.layoutGetGoldAdContainer).setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", adInfo?.jumpurl)
            intent.putExtra("title", "广告详情")
            context.startActivity(intent)
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            dialogView.findViewById<View>(R.id.ivGetGoldWithADLight).clearAnimation()
        }
        dialog.show()
    }

    /*
    * 阴天安慰奖
    * 需要参数：context，bonus，gold，money
    * */
    fun showCloudyDayPrizeDialog(
        context: Context,
        bonus: String,
        gold: String,
        money: String,
        adInfo: ADInfo?
    ) {
        // Same build as showGoldWithADDialog, but there is no zero-bonus branch and no submit view
        // here. The dialog closes through the close image or a tap on the ad card.
        var dialog: AppCompatDialog? = null
        val options: RequestOptions = RequestOptions().circleCrop().transform(RoundedCorners(10))
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_cloudy_day_prize, null)
        AnimUtil.getInstance()
            .rotateAnim(dialogView.findViewById(R.id.ivGetGoldCloudyLight))
        // The bonus is placed in the text as given, so "0" shows as "+0金币".
        dialogView.findViewById<AppCompatTextView>(R.id.tvCloudyGetGoldCount).text =
            "阴天安慰奖 +${bonus}金币"
        dialogView.findViewById<AppCompatTextView>(R.id.tvCloudyGetGoldValue).text =
            "${gold}≈${money}元"
        dialogView.findViewById<AppCompatImageView>(R.id.ivCloudyDayPrizeClose).setOnClickListener {
            dialog?.dismiss()
        }
        if (adInfo == null) {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutCloudyGetGoldAdContainer).visibility = View.GONE
        } else {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutCloudyGetGoldAdContainer).visibility = View.VISIBLE
            // Same integer height as the other ad cards: the width minus the margin, divided by
            // 69, times 36.
            dialogView.findViewById<AppCompatImageView>(R.id.ivCloudyGetGoldSuccessAd).layoutParams.height =
                (UIUtil.getInstance().width - context.resources.getDimension(R.dimen.margin24).toInt()) / 69 * 36
            dialogView.findViewById<AppCompatTextView>(R.id.tvCloudyGetGoldAdDescription).text =
                adInfo.title
            Glide.with(context).load(adInfo.cover).apply(options).placeholder(
                R.mipmap.ad_test).into(dialogView.findViewById(R.id.ivCloudyGetGoldSuccessAd))
        }
        dialogView.findViewById<ConstraintLayout>(R.id.layoutCloudyGetGoldAdContainer)
            .setOnClickListener {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("url", adInfo?.jumpurl)
                intent.putExtra("title", "广告详情")
                context.startActivity(intent)
                dialog?.dismiss()
            }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            dialogView.findViewById<View>(R.id.ivGetGoldCloudyLight).clearAnimation()
        }
        dialog.show()
    }

    /*
    * 晴天普照奖
    * 需要参数：context，bonus，gold，money
    * */
    fun showSunnyDayPrizeDialog(
        context: Context,
        bonus: String,
        gold: String,
        money: String,
        adInfo: ADInfo?
    ) {
        // Same structure as showCloudyDayPrizeDialog, with its own layout, ids and title text.
        var dialog: AppCompatDialog? = null
        val options: RequestOptions = RequestOptions().circleCrop().transform(RoundedCorners(10))
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_sunny_day_prize, null)
        AnimUtil.getInstance()
            .rotateAnim(dialogView.findViewById(R.id.ivGetGoldSunnyLight))
        dialogView.findViewById<AppCompatTextView>(R.id.tvSunnyGetGoldCount).text =
            "阳光普照奖 +${bonus}金币"
        dialogView.findViewById<AppCompatTextView>(R.id.tvSunnyGetGoldValue).text =
            "${gold}≈${money}元"
        dialogView.findViewById<AppCompatImageView>(R.id.ivSunnyDayPrizeClose)
            .setOnClickListener {
                dialog?.dismiss()
            }
        if (adInfo == null) {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutSunnyGetGoldAdContainer).visibility = View.GONE
        } else {
            dialogView.findViewById<ConstraintLayout>(R.id.layoutSunnyGetGoldAdContainer).visibility = View.VISIBLE
            dialogView.findViewById<AppCompatImageView>(R.id.ivSunnyGetGoldSuccessAd).layoutParams.height = (UIUtil.getInstance().width - context.resources.getDimension(R.dimen.margin24).toInt()) / 69 * 36
            dialogView.findViewById<AppCompatTextView>(R.id.tvSunnyGetGoldAdDescription).text = adInfo.title
            Glide.with(context).load(adInfo.cover).apply(options).placeholder(
                R.mipmap.ad_test).into(dialogView.findViewById(R.id.ivSunnyGetGoldSuccessAd))
        }
        dialogView.findViewById<ConstraintLayout>(R.id.layoutSunnyGetGoldAdContainer)
            .setOnClickListener {
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("url", adInfo?.jumpurl)
                intent.putExtra("title", "广告详情")
                context.startActivity(intent)
                dialog?.dismiss()
            }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {
            dialogView.findViewById<View>(R.id.ivGetGoldSunnyLight).clearAnimation()
        }
        dialog.show()
    }

    /*
    * 每日饮水目标弹框
    * 参数：context，回调结果
    * */
    fun showDrinkTargetDialog(
        context: Context,
        callback: (target: Int) -> Unit
    ) {
        // Bottom sheets here can be closed by back or an outside tap, and the callback is then not
        // called.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_drink_target, null)
        dialogView.findViewById<AppCompatSeekBar>(R.id.seekBarDrinkTarget)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The label rounds the progress down to a multiple of 10, for example 1237
                    // shows "1230ml". It changes only when the progress moves, so the label starts
                    // with whatever the layout holds.
                    dialogView.findViewById<AppCompatTextView>(R.id.tvDrinkTargetCount).text =
                        "${(progress / 10) * 10}ml"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        dialogView.findViewById<AppCompatTextView>(R.id.tvDrinkTargetCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvDrinkTargetSubmit)
            .setOnClickListener {
                // The result is read again from the seek bar, not from the label, using the same
                // rounding: progress 1237 sends 1230.
                callback(((dialogView.findViewById<AppCompatSeekBar>(R.id.seekBarDrinkTarget).progress)/10) * 10)
                dialog.dismiss()
            }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 提醒时间弹框
    * 参数：context，回调
    * */
    fun showRemindTimeDialog(context: Context, callback: () -> Unit) {
        // A cancelable bottom sheet whose custom-time check box switches to
        // showCustomerTimeDialog.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_remind_time, null)
        dialogView.findViewById<Switch>(R.id.checkRemindTime)
            .setOnCheckedChangeListener { buttonView, isChecked ->

            }
        dialogView.findViewById<AppCompatCheckBox>(R.id.checkDrinkRemindTime)
            .setOnCheckedChangeListener { buttonView, isChecked ->

            }
        dialogView.findViewById<AppCompatCheckBox>(R.id.checkDrinkRemindCustomerTime)
            .setOnClickListener {
                // The custom-time sheet is opened first, then this one is dismissed. Its back
                // arrow opens a brand-new copy of this dialog, so nothing on this sheet is kept
                // between switches.
                this.showCustomerTimeDialog(context) {

                }
                dialog.dismiss()
            }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindTimeSubmit).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindTimeCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 时间界面
    * 参数：context，回调
    * */
    fun selectTimeDialog(context: Context, callback: () -> Unit) {
        // Two cyclic wheels for hour and minute. The Done text and the back arrow both only
        // dismiss the sheet.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_time_select, null)
        // Style is applied before data is set; both wheels wrap around, so 23 is followed by 00.
        setWheel(dialogView.findViewById(R.id.wheelTimeSelectHour), true)
        setWheel(dialogView.findViewById(R.id.wheelTimeSelectMinute), true)
        val hours = ArrayList<String>()
        val minutes = ArrayList<String>()
        for (hour in 0..23) {
            // Values under 10 get a leading zero, for example 7 becomes "07", so every entry has
            // two digits.
            hours.add(if (hour < 10) "0$hour" else hour.toString())
        }
        for (minute in 0..59) {
            minutes.add(if (minute < 10) "0$minute" else minute.toString())
        }
        dialogView.findViewById<WheelView<String>>(R.id.wheelTimeSelectHour).data = hours
        dialogView.findViewById<WheelView<String>>(R.id.wheelTimeSelectMinute).data = minutes
        dialogView.findViewById<AppCompatTextView>(R.id.vTimeSelectDone).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<AppCompatImageView>(R.id.ivTimeSelectBack).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 自定义提醒时间界面
    * 参数：context，回调
    * */
    fun showCustomerTimeDialog(context: Context, callback: () -> Unit) {
        // A list of custom reminder times with an edit mode. Its back arrow returns to
        // showRemindTimeDialog, and the add icon opens selectTimeDialog on top.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_customer_remind_time, null)
        dialogView.findViewById<RecyclerView>(R.id.recyclerCustomerRemindTime).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter starts empty; the four false values set next make four rows, each in its
        // non-edit state.
        val customerTimeAdapter = DialogRemindCustomerTimeAdapter(null)
        dialogView.findViewById<RecyclerView>(R.id.recyclerCustomerRemindTime).adapter =
            customerTimeAdapter
        customerTimeAdapter.setNewData(mutableListOf(false, false, false, false))
        dialogView.findViewById<AppCompatImageView>(R.id.ivRemindCustomerTimeBack)
            .setOnClickListener {
                // Opens a new remind-time sheet and then closes this one, the mirror of the step
                // in showRemindTimeDialog.
                this.showRemindTimeDialog(context) {

                }
                dialog.dismiss()
            }
        dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeEdit)
            .setOnClickListener {
                // Edit and Done swap places with INVISIBLE rather than GONE, so the header keeps
                // its layout. The adapter is switched into edit mode.
                dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeEdit)
                    .visibility = View.INVISIBLE
                dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeDone).visibility = View.VISIBLE
                customerTimeAdapter.updateStatus(true)
            }
        dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeDone)
            .setOnClickListener {
                dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeEdit)
                    .visibility = View.VISIBLE
                dialogView.findViewById<AppCompatTextView>(R.id.tvCustomerRemindTimeDone).visibility = View.INVISIBLE
                // Leaving edit mode puts the header and the rows back into their starting state.
                customerTimeAdapter.updateStatus(false)
            }
        dialogView.findViewById<AppCompatImageView>(R.id.ivCustomerRemindTimeAdd)
            .setOnClickListener {
                // This sheet is not dismissed, so the time picker opens above it and closing the
                // picker returns here.
                this.selectTimeDialog(context) {

                }
            }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 提醒日期弹框
    * 参数：context，回调
    * */
    fun showRemindDateDialog(context: Context, callback: () -> Unit) {
        // Seven one-character weekday labels, starting with 日, laid out in a grid.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_remind_date, null)
        dialogView.findViewById<RecyclerView>(R.id.recyclerRemindDate).layoutManager =
            GridLayoutManager(context, 7)
        val dateAdapter = RemindDateAdapter(null)
        dialogView.findViewById<RecyclerView>(R.id.recyclerRemindDate).adapter = dateAdapter
        dateAdapter.setNewData(
            mutableListOf(
                "日",
                "一",
                "二",
                "三",
                "四",
                "五",
                "六"
            )
        )
        // The tapped position is passed to the adapter, which keeps the selected state of each
        // item.
        dateAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter as RemindDateAdapter).updateStatus(position)
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindDateSubmit)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindDateCancel)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 提醒方式弹框
    * 参数：context，回调
    * */
    fun showRemindModeDialog(context: Context, currentMode: String, callback: (mode: String) -> Unit) {
        // A list of four reminder modes with the current one marked; submit sends back the label
        // of the selected mode.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_remind_mode, null)
        dialogView.findViewById<RecyclerView>(R.id.recyclerRemindMode).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        dialogView.findViewById<RecyclerView>(R.id.recyclerRemindMode)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // All four modes start unselected; the loop below marks the one that matches currentMode.
        val list = mutableListOf(
            RemindMode("振动 + 铃声", false),
            RemindMode("仅振动", false),
            RemindMode("仅铃声", false),
            RemindMode("不提醒", false)
        )
        for (mode in list) {
            // The match is an exact string compare, so currentMode must equal a label such as "振动
            // + 铃声", spaces included. If nothing matches, no row starts selected.
            if (mode.mode == currentMode) mode.isSelected = true
        }
        val modeAdapter = DialogRemindModeAdapter(list)
        dialogView.findViewById<RecyclerView>(R.id.recyclerRemindMode).adapter = modeAdapter
        // Selection changes are kept inside the adapter's items, which the submit listener reads
        // back.
        modeAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter as DialogRemindModeAdapter).updateStatus(position)
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindModeCancel)
            .setOnClickListener {
                dialog.dismiss()
            }
        dialogView.findViewById<AppCompatTextView>(R.id.tvRemindModeSubmit)
            .setOnClickListener {
                // The scan keeps the last selected item, and if none is selected the callback gets
                // "".
                var mode = ""
                for (item in modeAdapter.data) {
                    if (item.isSelected) mode = item.mode
                }
                callback(mode)
                dialog.dismiss()
            }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 清理缓存弹框
    * 参数：context，回调
    * */
    fun showClearCacheDialog(context: Context, callback: () -> Unit) {
        var dialog: AppCompatDialog? = null
        // Two buttons on a transparent alert that cannot be closed by back or an outside tap.
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvClearCacheCancel).setOnClickListener {
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvClearCacheSubmit).setOnClickListener {
            // The disk cache is cleared, then the callback runs before dismissal, and only for
            // submit. Cancel closes the dialog without calling it.
            CacheDiskUtils.getInstance().clear()
            callback()
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {

        }
        dialog.show()
    }

    /*
    * 年龄弹框
    * 参数：context，回调
    * */
    fun showAgeDialog(context: Context, currentAge: Int, callback: (age: Int) -> Unit) {
        // Age wheel from 1 to 120 that starts at currentAge.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_age, null)
        // The three body pickers set their own title, since each layout shares the tvDialogTitle
        // id.
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogTitle).text = "年龄"
        // Age, height, weight and life wheels do not wrap around (isCyclic false).
        this.setWheel(dialogView.findViewById(R.id.wheelAge), false)
        val ages = ArrayList<Int>()
        for (age in 1..120) {
            ages.add(age)
        }
        dialogView.findViewById<WheelView<Int>>(R.id.wheelAge).data = ages
        // The list is 1..120, so an age sits at index age − 1, for example 30 at 29. An age
        // outside the range gives −1 from indexOf, and that index is passed on unchanged.
        dialogView.findViewById<WheelView<Int>>(R.id.wheelAge)
            .setSelectedItemPosition(ages.indexOf(currentAge), true)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogDone).setOnClickListener {
            // The value is looked up in the wheel's data at its selected position, so the callback
            // gets the age itself, not the index.
            callback((dialogView.findViewById<WheelView<Int>>(R.id.wheelAge).data[dialogView.findViewById<WheelView<Int>>(R.id.wheelAge).selectedItemPosition]))
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 身高弹框
    * 参数：context，回调
    * */
    fun showHeightDialog(context: Context, currentHeight: String, callback: (height: String) -> Unit) {
        // Height wheel of text values from "20cm" to "220cm".
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_height, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogTitle).text = "身高"
        this.setWheel(dialogView.findViewById(R.id.wheelHeight), false)
        val heights = ArrayList<String>()
        for (height in 20..220) {
            // Each entry carries the "cm" suffix, and the callback returns that same text.
            heights.add("${height}cm")
        }
        dialogView.findViewById<WheelView<String>>(R.id.wheelHeight).data = heights
        // currentHeight must include the suffix to be found: "170cm" sits at index 150, while
        // "170" is not in the list.
        dialogView.findViewById<WheelView<String>>(R.id.wheelHeight)
            .setSelectedItemPosition(heights.indexOf(currentHeight), true)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogDone).setOnClickListener {
            callback(dialogView.findViewById<WheelView<String>>(R.id.wheelHeight).data[dialogView.findViewById<WheelView<String>>(R.id.wheelHeight).selectedItemPosition])
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
  * 体重弹框
  * 参数：context，回调
  * */
    fun showWeightDialog(context: Context, currentWeight: Int, callback: (weight: Int) -> Unit) {
        // Weight wheel from 20 to 200 that starts at currentWeight.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_weight, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogTitle).text = "体重"
        this.setWheel(dialogView.findViewById(R.id.wheelWeight), false)
        val weights = ArrayList<Int>()
        for (weight in 20..200) {
            weights.add(weight)
        }
        dialogView.findViewById<WheelView<Int>>(R.id.wheelWeight).data = weights
        // A weight sits at index weight − 20, for example 60 at 40. Values outside 20..200 give
        // −1.
        dialogView.findViewById<WheelView<Int>>(R.id.wheelWeight)
            .setSelectedItemPosition(weights.indexOf(currentWeight), true)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogDone).setOnClickListener {
            callback(dialogView.findViewById<WheelView<Int>>(R.id.wheelWeight).data[dialogView.findViewById<WheelView<Int>>(R.id.wheelWeight).selectedItemPosition])
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 生活节奏弹框
    * 参数：context，回调
    * */
    fun showLifeDialog(context: Context, currentLife: String, callback: (life: Int) -> Unit) {
        // Life-pace wheel of three labels; the callback gets a number, not the label.
        val dialog = BottomSheetDialog(context)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_life, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogTitle).text = "生活节奏"
        this.setWheel(dialogView.findViewById(R.id.wheelLife), false)
        val lives = arrayListOf("舒缓", "正常", "紧张")
        dialogView.findViewById<WheelView<String>>(R.id.wheelLife).data = lives
        // currentLife must match one of the three labels exactly to be preselected.
        dialogView.findViewById<WheelView<String>>(R.id.wheelLife)
            .setSelectedItemPosition(lives.indexOf(currentLife), true)
        dialogView.findViewById<AppCompatTextView>(R.id.tvDialogDone).setOnClickListener {
            // Passes back the cadence code of the selected label: 1 is 舒缓, 2 is 正常 and 3 is 紧张.
            callback(StringUtil.getInstance().getLifeType(lives[dialogView.findViewById<WheelView<String>>(R.id.wheelLife).selectedItemPosition]))
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /*
    * 初始化选择器
    * */
    private fun setWheel(wheel: WheelView<*>, isCyclic: Boolean) {
        // Shared look for every wheel: eight visible rows, centered text and different colors for
        // the selected row and the others.
        wheel.visibleItems = 8
        wheel.isCyclic = isCyclic
        wheel.setTextSize(18f, true)
        wheel.textAlign = WheelView.TEXT_ALIGN_CENTER
        wheel.setNormalItemTextColorRes(R.color.colorFontGary)
        wheel.setSelectedItemTextColorRes(R.color.colorPrimaryDark)
        wheel.setTextBoundaryMargin(4f, true)
        wheel.setLineSpacing(6f, true)
    }

    /*
    *
    * Loading弹框
    * 参数：context，提示
    * */
    fun showLoadingDialog(context: Context, tips: String? = "") {
        // Unlike the other dialogs, this one is stored in the companion field and set as the whole
        // window content after show().
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        // With a null or empty tips value the text from the layout is kept.
        if (!tips.isNullOrEmpty()) dialogView.findViewById<AppCompatTextView>(R.id.tvLoadingName).text = tips
        // The indicator starts before the dialog exists; the dismiss listener set below hides it
        // again.
        dialogView.findViewById<AVLoadingIndicatorView>(R.id.aviView).show()
        // The loading dialog is stored in the shared companion field, not a local, so
        // hideLoadingDialog can reach it from anywhere. A second call first dismisses the one
        // still stored.
        hideLoadingDialog()
        // No local named dialog exists in this method, so this writes the companion field that
        // hideLoadingDialog reads.
        dialog = builder.create()
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog?.setOnDismissListener {
            dialogView.findViewById<AVLoadingIndicatorView>(R.id.aviView).hide()
        }
        dialog?.show()
        // The window is already showing here; its size is set from the two dimens, then the view
        // becomes the window's content in place of builder.setView.
        val window = dialog!!.window
        val attributes = window!!.attributes
        attributes.width = context.resources.getDimension(R.dimen.dialog_size_180).toInt()
        attributes.height = context.resources.getDimension(R.dimen.dialog_size_140).toInt()
        window.attributes = attributes
        window.setContentView(dialogView)
    }

    /**
     * Dismisses the stored loading dialog and clears the field, so a second call does nothing.
     */
    fun hideLoadingDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /*
    * 退出弹框
    * 参数：context，回调
    * */
    fun showExitDialog(context: Activity, callback: () -> Unit) {
        // Exit confirm: the exit text runs the callback and closes the dialog, and cancel only
        // closes it.
        var dialog: AppCompatDialog? = null
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvExit).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still showing.
            callback()
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvExitCancel).setOnClickListener {
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {

        }
        dialog.show()
    }

    /*
    * 注销弹框
    * 参数：context，回调
    * */
    fun showLogoutDialog(context: Activity, callback: () -> Unit) {
        // Same shape as showExitDialog, with the logout layout and ids.
        var dialog: AppCompatDialog? = null
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvLogout).setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvLogoutCancel).setOnClickListener {
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {

        }
        dialog.show()
    }

    /*
    * 更新弹框
    * 参数：context，versionInfo，回调
    * */
    fun showUpdateDialog(
        context: Activity,
        versionInfo: VersionInfo,
        callback: (url: String) -> Unit
    ) {
        // Shows the change log and, on update, opens the download address in an outside viewer.
        var dialog: AppCompatDialog? = null
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null)
        dialogView.findViewById<AppCompatTextView>(R.id.tvVersionDescription).text =
            Html.fromHtml(versionInfo.uplog ?: "")
        dialogView.findViewById<AppCompatTextView>(R.id.tvUpdateUpdate).setOnClickListener {
            // Only the text before the first "|" is used, for example "a|b" opens "a". A null
            // down_url becomes an empty string.
            val uri = Uri.parse(versionInfo.down_url?.split("|")?.get(0) ?: "")
            // ACTION_VIEW hands the parsed address to whatever activity can open it; the dialog is
            // closed only after that call returns.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
            // The callback gets the same first "|" segment that was opened, computed again from
            // down_url.
            callback(versionInfo.down_url?.split("|")?.get(0) ?: "")
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvUpdateCancel).setOnClickListener {
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {

        }
        dialog.show()
    }

    /*
    * 引导弹框
    * 参数：context，回调
    * */
    fun showExplainDialog(context: Activity, callback: () -> Unit) {
        // Terms dialog whose text has two tappable titles that open the agreement and privacy
        // pages.
        var dialog: AppCompatDialog? = null
        val builder = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_explain, null)
        // The link offsets are character positions in this exact text. 53..59 covers 《服务协议》 and
        // the second link starts at 60. Any edit to the text before or inside the titles moves the
        // links off their words, so both the click spans and the color spans must be recounted.
        // 60..66 covers 《隐私政策》.
        val spannableBuilder = SpannableStringBuilder("欢迎使用水乐宝！\n为了更好的保护您的权益，同时我们遵守相关的监管要求；在使用我们产品之前，请您先阅读并了解《服务协议》和《隐私政策》，以了解用户权利义务和个人信息处理规则。\n我们承诺已达到业界的信息安全保护水平，确保你的信息安全。如您同意以上内容，请点击同意开始使用我们的产品和服务。")
        // 《服务协议》 link
        spannableBuilder.setSpan(
            object : ClickableSpan() {
                // Opens the agreement page on top; the dialog stays open behind it.
                override fun onClick(widget: View) {
                    val intent = Intent(context, ServiceAgreementActivity::class.java)
                    context.startActivity(intent)
                }
            },
            53,
            59,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // 《隐私政策》 link
        spannableBuilder.setSpan(
            object : ClickableSpan() {
                // Opens the privacy page in the same way; the dialog is left showing.
                override fun onClick(widget: View) {
                    val intent = Intent(context, PrivacyPolicyActivity::class.java)
                    context.startActivity(intent)
                }
            },
            60,
            66,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The blue color spans cover the same ranges as the click spans, so the tappable words are
        // the colored ones.
        spannableBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorFontBlue)),
            53,
            59,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorFontBlue)),
            60,
            66,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        dialogView.findViewById<AppCompatTextView>(R.id.tvExplainContent).text = spannableBuilder
        // ClickableSpan receives taps only when the TextView has a movement method such as
        // LinkMovementMethod.
        dialogView.findViewById<AppCompatTextView>(R.id.tvExplainContent).movementMethod = LinkMovementMethod.getInstance()
        // The pressed-link highlight uses the same blue as the link text.
        dialogView.findViewById<AppCompatTextView>(R.id.tvExplainContent).highlightColor = ContextCompat.getColor(context, R.color.colorFontBlue)
        // Agree runs the callback, then closes; the cancel text closes without calling it.
        dialogView.findViewById<AppCompatTextView>(R.id.tvExplainSubmit).setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvExplainCancel).setOnClickListener {
            dialog?.dismiss()
        }
        builder.setView(dialogView)
        dialog = builder.create()
        // Back and outside taps are blocked, so the user must pick agree or cancel.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener {

        }
        dialog.show()
    }

    /**
     * Holds the single DialogUtil object and the loading dialog shared across calls.
     */
    companion object {
        @Volatile
        private var instance: DialogUtil? = null

        /**
         * Double-checked locking: the fast path reads the volatile field, and only a null result
         * enters the lock, where it is checked again so a single object is created.
         */
        fun getInstance(): DialogUtil = instance ?: synchronized(this) {
            instance ?: DialogUtil().also { instance = it }
        }

        /**
         * Only showLoadingDialog and hideLoadingDialog use this field; the other methods declare a
         * local of the same name that hides it.
         */
        var dialog: AppCompatDialog? = null
    }

}
