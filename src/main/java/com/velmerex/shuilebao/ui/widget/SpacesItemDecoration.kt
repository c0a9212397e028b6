package com.velmerex.shuilebao.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表间距: left, top, right and bottom space in dp around every item.
 */
class SpacesItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = view.resources.displayMetrics.density
        outRect.set(
            (left * density + 0.5f).toInt(),
            (top * density + 0.5f).toInt(),
            (right * density + 0.5f).toInt(),
            (bottom * density + 0.5f).toInt()
        )
    }
}
