/*
 * Shows the user's invite code and lets them copy it or share it to WeChat as an image. The code
 * is read from shared preferences in onCreate, while the drink counts come from the launching
 * intent in getIntentData. Both feed getShareView, which inflates a separate share layout, fills
 * it and renders it to a bitmap through createBitmap. The share result comes back through
 * onActivityResult, which hands it to the share SDK so the listener's callbacks can report the
 * outcome as toasts.
 */
package com.velmerex.shuilebao.ui.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.utilities.UIUtil
import com.velmerex.shuilebao.utilities.toast

class InviteFriendActivity : BaseActivity() {
	private var pushCode: String = ""
	/**
	 * Nullable because getInt is called through intent.extras?, so these become null when the
	 * intent has no extras at all.
	 */
	private var todayDrink: Int? = 0
	private var keepDrink: Int? = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A missing key yields the empty default, so the screen and the share card then show an
		// empty code.
		pushCode = WaterApp.instance().getSP().getString("sp_push_code", "")!!
		// These lookups need the content view that setupView sets; without it no views would be
		// found.
		findViewById<AppCompatTextView>(R.id.tvInviteCode).text = pushCode
		//给字符串中指定位置字符设置颜色
		val spanStr = SpannableStringBuilder("分享到微信群，成功率提升300%")
		val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorYellow))
		// Index 10 is the character 提, so the span covers 提升300% up to the end (length 16).
		// Inclusive-exclusive means text inserted at the start takes the color, and text appended
		// at the end does not.
		spanStr.setSpan(foregroundColorSpan, 10, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		findViewById<AppCompatTextView>(R.id.tvShare).text = spanStr
	}

	override fun setupView() {
		super.setupView()
		setContentView(R.layout.activity_invite_friend)
		findViewById<AppCompatTextView>(R.id.tvTitle).text = "邀请好友"
	}

	override fun setupListener() {
		super.setupListener()
		findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
			finish()
		}
		findViewById<AppCompatTextView>(R.id.tvCopy).setOnClickListener {
			UIUtil.getInstance().copyText(this, pushCode)
			toast("邀请码已复制")
		}
		findViewById<ConstraintLayout>(R.id.layoutWeChat).setOnClickListener {
			// 创建微信图片对象
			val bitmap = getShareView()
			val image = UMImage(this, bitmap)
			// The same image serves as its own thumbnail.
			image.setThumb(image)
			image.compressStyle = UMImage.CompressStyle.SCALE
			ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
				.withText("快来下载水乐宝App吧!")
				.withMedia(image)
				.setCallback(object : UMShareListener {
					// 分享开始
					override fun onStart(platform: SHARE_MEDIA?) {

					}

					// 分享成功
					override fun onResult(platform: SHARE_MEDIA) {
						toast("分享成功!")
					}

					// 分享取消
					override fun onCancel(platform: SHARE_MEDIA) {
						toast("分享已取消!")
					}

					// 分享失败
					override fun onError(platform: SHARE_MEDIA?, throwable: Throwable) {
						throwable.printStackTrace()
						toast("分享失败!")
					}
				}).share()
		}
	}

	// 分享生成的view转换成bitmap
	fun getShareView(): Bitmap {
		// 把一个View转换成图片
		val view = LayoutInflater.from(this).inflate(R.layout.layout_share, null)
		view.findViewById<AppCompatTextView>(R.id.tvInviteCodeValue).text = pushCode
		// A null count is rendered as the text "null".
		view.findViewById<AppCompatTextView>(R.id.tvTodayDrinkValue).text = todayDrink.toString()
		view.findViewById<AppCompatTextView>(R.id.tvDaysValue).text = keepDrink.toString()
		// The card is sized to the dimensions UIUtil reports, not to the layout's own size.
		return createBitmap(view, UIUtil.getInstance().width, UIUtil.getInstance().height)
	}

	fun createBitmap(v: View, width: Int, height: Int): Bitmap {
		// EXACTLY forces the view to these sizes whatever its layout params say, so the measured
		// size equals width and height.
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
		//调用layout方法布局后，可以得到view的尺寸大小
		v.layout(0, 0, v.measuredWidth, v.measuredHeight)
		// ARGB_8888 uses 4 bytes per pixel; for example, 1080×1920 takes about 8.3 MB.
		val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bmp)
		//View默认背景是透明的，因此设置一个白色底色
		canvas.drawColor(Color.WHITE)
		// Drawing happens after the white fill, so transparent parts of the view show white.
		v.draw(canvas)
		return bmp
	}

	private fun createQRLayoutBitmap(context: Context, v: View): Bitmap {
		//--启用DrawingCache
		v.isDrawingCacheEnabled = true
		//--测量View大小
		val dm = context.resources.displayMetrics
		// The width is fixed to the screen width, while UNSPECIFIED lets the height grow to the
		// view's natural content height.
		v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
		//--组件布局
		v.layout(0, 0, v.measuredWidth, v.measuredHeight)
		//--创建位图
		v.buildDrawingCache()
		return v.drawingCache
	}

	override fun setupSubscriber() {
		super.setupSubscriber()
	}

	override fun getIntentData() {
		super.getIntentData()
		// Inside non-null extras, getInt returns 0 for a missing key.
		todayDrink = intent.extras?.getInt("args_today_drink")
		keepDrink = intent.extras?.getInt("args_keep_drink")
	}

	override fun onMessageEvent(event: MessageEvent) {
		super.onMessageEvent(event)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		val umShareAPI = UMShareAPI.get(this)
		umShareAPI.onActivityResult(requestCode, resultCode, data)
	}
}
