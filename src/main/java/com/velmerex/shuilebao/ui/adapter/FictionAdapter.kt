/*
 * Binds novel list entries to rows with a title, a description, a class·status line and a cover.
 * Glide loads the cover with shared RequestOptions and a placeholder.
 */
package com.velmerex.shuilebao.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.FictionListInfo

class FictionAdapter(data: MutableList<FictionListInfo>?) :
    BaseQuickAdapter<FictionListInfo, BaseViewHolder>(R.layout.item_fiction, data) {
    /**
     * The options live in the companion, so every adapter instance shares one object, rebuilt
     * whenever any FictionAdapter is created.
     */
    init {
        requestOptions = RequestOptions()
        requestOptions.circleCrop()
        requestOptions.transform(RoundedCorners(10))
    }

    companion object {
        const val ITEM_0_PAYLOAD = 903
        private lateinit var requestOptions: RequestOptions

    }

    override fun convert(helper: BaseViewHolder, item: FictionListInfo) {
        if (item == null) return
        helper?.setText(R.id.tvFictionName, item.title)
        helper?.setText(R.id.tvFictionDescription, item.desc)
        helper?.setText(R.id.tvFictionSort, "${item.classes}·${item.status}")

        // test_cover shows until the cover loads, and Glide ties the request to the context's
        // lifecycle.
        Glide.with(context).load(item.cover).apply(requestOptions)
            .placeholder(R.mipmap.test_cover)
            .into(helper.getView<ImageView>(R.id.ivFictionCover))
    }
}
