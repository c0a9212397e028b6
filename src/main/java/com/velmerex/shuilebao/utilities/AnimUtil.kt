package com.velmerex.shuilebao.utilities

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * Endless view animations; each replaces the view's current animation, and clearAnimation()
 * stops it.
 */
class AnimUtil {
    /**
     * 上下浮动, one float up and back takes duration ms
     */
    fun floatAnim(view: View, duration: Long) {
        val animation = TranslateAnimation(0f, 0f, 0f, -UIUtil.getInstance().dp2px(6f).toFloat())
        animation.duration = duration / 2
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    /**
     * 缩放, growing to scale and back takes duration ms
     */
    fun zoomAnim(view: View, scale: Float, duration: Long) {
        val animation = ScaleAnimation(1f, scale, 1f, scale,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = duration / 2
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    /**
     * 旋转, one turn around the view's centre every 5 s
     */
    fun rotateAnim(view: View) {
        val animation = RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 5000
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        view.startAnimation(animation)
    }

    companion object {
        @Volatile
        private var instance: AnimUtil? = null

        fun getInstance(): AnimUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            AnimUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
