/*
 * Binds task rows: the title, the description, the coin reward and an icon loaded with Glide. An
 * action button's text, background and pulsing zoom follow the task status. Taps on that button
 * are registered at construction so the owner can handle them as child clicks.
 */
package com.velmerex.shuilebao.ui.adapter

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.EarnAchievement
import com.velmerex.shuilebao.utilities.AnimUtil

/**
 * 赚金币 Adapter
 */
class TaskAdapter(data: MutableList<EarnAchievement>?) : BaseQuickAdapter<EarnAchievement, BaseViewHolder>(R.layout.item_task, data) {

    companion object {
        /**更新第0项*/
        const val ITEM_0_PAYLOAD = 101
    }

    init {
        // This registration is what lets taps on tvOperating reach the adapter's child-click
        // listener.
        addChildClickViewIds(R.id.tvOperating)
    }

    override fun convert(holder: BaseViewHolder, data: EarnAchievement) {
        if (data == null) {
            return
        }
        holder.setText(R.id.tvTaskName, data.title)
        holder.setText(R.id.tvTaskDescription, data.desc)
        // The reward shows with a leading plus sign, so gold 50 reads "+50".
        holder.setText(R.id.tvGoldNumber, "+${data.gold}")
        // A null or zero icon falls back to logo, and any other icon value is loaded instead.
        Glide.with(context).load(if (data.icon == null) {
            data.logo
        } else if (data.icon == 0) {
            data.logo
        } else {
            data.icon
        }).into(holder.getView<ImageView>(R.id.ivTask))
        // A status other than 1, 2 or 3 changes nothing on the button, so a recycled holder keeps
        // the earlier row's text, background and animation.
        when (data.status) {
            1 -> {
                holder.setText(R.id.tvOperating, "去完成")
                holder.setBackgroundResource(R.id.tvOperating, R.drawable.shape_gradient_blue)
                AnimUtil.getInstance().zoomAnim(holder.getView(R.id.tvOperating), 1.1f, 4000);//缩放动画
            }
            2 -> {
                holder.setText(R.id.tvOperating, "立即领取")
                holder.setBackgroundResource(R.id.tvOperating, R.drawable.shape_gradient_red)
                AnimUtil.getInstance().zoomAnim(holder.getView(R.id.tvOperating), 1.1f, 4000);//缩放动画
            }
            3 -> {
                holder.setText(R.id.tvOperating, "已完成")
                holder.setBackgroundResource(R.id.tvOperating, R.drawable.background_full_gary2_radius22)
                // Stops the zoom started for statuses 1 and 2, which a recycled holder may still
                // be running.
                holder.getView<AppCompatTextView>(R.id.tvOperating).clearAnimation()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, data: EarnAchievement, payloads: List<Any>) {
        for (any in payloads) {
            val payload = any as Int
            when (payload) {
                ITEM_0_PAYLOAD -> {
                    if (data == null) {
                        return
                    }

                }
            }
        }
    }
}
