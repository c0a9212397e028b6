/*
 * Binds news items to rows with a title, an author, a read count and a Glide-loaded cover, sharing
 * one RequestOptions object across all adapter instances.
 */
package com.velmerex.shuilebao.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.NewsListInfo

class NewsAdapter(data: MutableList<NewsListInfo>?) :
    BaseQuickAdapter<NewsListInfo, BaseViewHolder>(R.layout.item_news, data) {
    init {
        // Each new adapter replaces the companion's options, which every earlier NewsAdapter also
        // uses.
        requestOptions = RequestOptions()
        requestOptions.circleCrop()
        requestOptions.transform(RoundedCorners(10))
    }

    companion object {
        const val ITEM_0_PAYLOAD = 903
        private lateinit var requestOptions: RequestOptions

    }

    override fun convert(helper: BaseViewHolder, item: NewsListInfo) {
        if (item == null) return
        helper?.setText(R.id.tvNewsTitle, item.title)
        helper?.setText(R.id.tvNewsAuthor, item.author)
        // The read count is shown as the number followed by a fixed suffix.
        helper?.setText(R.id.tvNewsReadNumber, "${item.read}阅读")

        // test_cover shows until the cover loads, and Glide ties the request to the context's
        // lifecycle.
        Glide.with(context).load(item.cover).apply(requestOptions)
            .placeholder(R.mipmap.test_cover)
            .into(helper.getView<ImageView>(R.id.ivCover))
    }
}
