/*
 * Lists today's drinking records, each row giving the amount in ml, its time and an icon picked by
 * the bonus flag.
 */
package com.velmerex.shuilebao.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.TodayDrinkInfo

class DrinkWaterRecordAdapter(data: MutableList<TodayDrinkInfo>?) :
    BaseQuickAdapter<TodayDrinkInfo, BaseViewHolder>(R.layout.item_drink_water, data) {

    companion object {
        const val ITEM_0_PAYLOAD = 103
    }

    override fun convert(helper: BaseViewHolder, item: TodayDrinkInfo) {
        if (item==null)return
        helper?.setText(R.id.tvRecordName,"喝水"+item.number+"ml")
        helper?.setText(R.id.tvRecordValue,item.time.toString())

        // Only is_bonus values 1 and 2 set an icon; any other value sets none, so the row keeps
        // whatever image its view already had.
        when(item.is_bonus){
            1->{
                helper?.setImageResource(R.id.ivRecord,R.mipmap.a_shui_)
            }
            2->{
                helper?.setImageResource(R.id.ivRecord,R.mipmap.a_shui_jin)
            }
        }
    }

    /**
     * Binds that carry payloads, such as ITEM_0_PAYLOAD, come here instead of the full convert and
     * change no views.
     */
    override fun convert(helper: BaseViewHolder, item: TodayDrinkInfo, payloads: List<Any>) {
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
