/*
 * Reads the screen size in pixels, converts dp to px, launches APK installation and copies text to
 * the clipboard. Constructing an instance stores the window manager and display metrics in
 * companion fields. width and height therefore report the values captured at that moment.
 */
package com.velmerex.shuilebao.utilities

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.velmerex.shuilebao.WaterApp
import java.io.File

/**
 * description: 屏幕相关辅助类
 */
class UIUtil {
    init {
        mWindowManager =
            WaterApp.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        metrics = DisplayMetrics()
        // Fills the shared metrics once per construction. Later display changes are not reflected
        // until another UIUtil is constructed.
        mWindowManager.defaultDisplay.getMetrics(metrics)
    }

    /**
     * 获取屏幕宽度
     */
    val width: Int
        get() = metrics.widthPixels

    /**
     * 获取屏幕高度
     */
    val height: Int
        get() = metrics.heightPixels


    fun dp2px(dpValue: Float): Int {
        val scale = WaterApp.instance().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 安装Apk
     */
    fun installApk(activity: Activity, apkFile: File?) {
        // A null file returns without starting anything.
        if (apkFile == null) {
            return
        }
        val intent = Intent()
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var apkUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            // 使用FileProvider得到一个content:// 类型的uri
            apkUri = FileProvider.getUriForFile(activity,
                activity.packageName + ".fileprovider", apkFile)
            // 授权给需要访问此文件的应用
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // 授权给需要写入此文件的应用
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else { // 否则，使用file://类型的uri
            apkUri = Uri.fromFile(apkFile)
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        activity.startActivity(intent)
    }

    /**
     * 复制文本
     */
    fun copyText(context: Context, value: String) {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label is empty, and setting the clip replaces whatever was on the clipboard before.
        val clipData = ClipData.newPlainText("", value)
        clipboardManager.setPrimaryClip(clipData)
    }

    companion object {
        /**
         * 单例
         */
        @Volatile
        private var instance: UIUtil? = null
        fun getInstance(): UIUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            UIUtil()
                    }
                }
            }
            return instance!!
        }

        /**
         * These fields live in the companion, so every UIUtil instance shares them.
         */
        private lateinit var mWindowManager: WindowManager
        private lateinit var metrics: DisplayMetrics
    }
}
