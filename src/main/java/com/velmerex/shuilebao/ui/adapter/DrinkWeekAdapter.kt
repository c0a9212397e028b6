/*
 * Draws one bar per day of a week log, sized by the amount drunk against a daily target of
 * targetDrink ml. It works like the monthly history but on a shorter bar.
 */
package com.velmerex.shuilebao.ui.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.WeekLogInfo

class DrinkWeekAdapter(data: MutableList<WeekLogInfo>?) :
    BaseQuickAdapter<WeekLogInfo, BaseViewHolder>(R.layout.item_drink_value, data) {
    companion object {
        const val ITEM_0_PAYLOAD = 106
    }

    //一天需要喝的水量
    var targetDrink = 1800
    //柱状图满格时的高度
    var height = 0f

    override fun convert(helper: BaseViewHolder, item: WeekLogInfo) {
        if (item == null) return
        // height_90 sets the full bar height; it is re-read on each bind and overwrites the public
        // field, so a value set from outside does not last.
        height = context.resources.getDimension(R.dimen.height_90)
        val f = height / targetDrink
        // Both the full height and the pixels-per-ml factor are logged at error level on each
        // bind.
        Logger.e("高度-->$height")
        Logger.e("高度-->$f")
        // Zero ml draws a full blue bar; otherwise, e.g. a 270 px full height gives f = 0.15, so
        // 600 ml is 90 px.
        if (item.number == 0) {
            helper?.setBackgroundResource(R.id.tvDay1, R.color.colorBlue)
            helper.getView<AppCompatTextView>(R.id.tvDay1).layoutParams.height = height.toInt()
        } else {
            helper?.setBackgroundResource(R.id.tvDay1, R.color.colorPrimary)
            helper.getView<AppCompatTextView>(R.id.tvDay1).layoutParams.height =
                (f * item.number).toInt()
        }
        helper?.setText(R.id.tvDay1Value, item.number.toString())
        val substring = item.date.substring(5)
        helper?.setText(R.id.tvDay, substring)
        if (item.number < targetDrink) {
            helper?.setGone(R.id.tvDayStatus, false)
        } else {
            helper?.setGone(R.id.tvDayStatus, true)
        }
    }

    override fun convert(helper: BaseViewHolder, item: WeekLogInfo, payloads: List<Any>) {
        for (p in payloads) {
            val type = p as Int
            for (payload in payloads) {
                when (type) {
                    ITEM_0_PAYLOAD -> {
                        if (item == null) return
                    }
                }
            }
        }
    }

}
