/*
 * Holds four corner objects and reports the earliest time among three of them.
 */
package com.velmerex.shuilebao.entity

import java.io.Serializable

/**
 * 说明：圆圈金币信息
 */
data class RandGold(
    var bottom_r: BottomRight,
    var top_l: TopLeft,
    var top_r: TopRight,
    var bottom_l: BottomLeft
): Serializable{
    /**
     * Returns the smallest time of top_l, top_r and bottom_l; bottom_r is not included.
     */
    fun getMinTime(): Long{
        return arrayListOf(top_l.time,top_r.time,bottom_l.time).min()
    }
}
