package com.velmerex.shuilebao.utilities

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 倒计时 in the form of CountDownTimer: onTick every countDownInterval ms with the time left, then
 * onFinish, both on the main looper. start() returns the timer itself; cancel() stops it.
 */
abstract class CustomTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L
    private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            if (cancelled) return
            val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                onFinish()
                return
            }
            val tickStart = SystemClock.elapsedRealtime()
            onTick(millisLeft)
            if (cancelled) return
            // The next tick comes one interval after this one began, or at the end if that is
            // sooner.
            val tickDuration = SystemClock.elapsedRealtime() - tickStart
            var delay: Long
            if (millisLeft < countDownInterval) {
                delay = millisLeft - tickDuration
                if (delay < 0) delay = 0
            } else {
                delay = countDownInterval - tickDuration
                while (delay < 0) delay += countDownInterval
            }
            handler.postDelayed(this, delay)
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    @Synchronized
    fun start(): CustomTimer {
        cancelled = false
        handler.removeCallbacks(tick)
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.post(tick)
        return this
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeCallbacks(tick)
    }
}
