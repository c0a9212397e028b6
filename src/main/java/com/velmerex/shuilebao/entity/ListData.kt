/*
 * One page of items plus nullable paging counters that default to 0 or false.
 */
package com.velmerex.shuilebao.entity

data class ListData<E>(

    var dataList: List<E>,
    var curPage: Int? = 0,
    var total: Int? = 0,
    var totalPage: Int? = 0,
    var limit: Int? = 0,
    var lastPage: Boolean? = false

)
