/*
 * Loads paged news and fiction lists and a single news detail through ReadPresenter and exposes
 * each result as LiveData of BaseData. The three nullable MutableLiveData fields are created
 * lazily by their getters. The three subscribers are built once with the ViewModel and write into
 * those fields with safe calls, so a getter must be called before the matching load or the result
 * is discarded. Errors are published with their code and message and null data, and onCleared
 * unsubscribes all three subscribers.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.FictionListInfo
import com.velmerex.shuilebao.entity.NewsDetailInfo
import com.velmerex.shuilebao.entity.NewsListInfo
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.ReadPresenter

class ReadViewModel : ViewModel() {
    private var newsData: MutableLiveData<BaseData<List<NewsListInfo>>>? = null

    private var fictionData: MutableLiveData<BaseData<List<FictionListInfo>>>? = null

    private var newsDetailData: MutableLiveData<BaseData<NewsDetailInfo>>? = null

    private var newsSubscriber: HttpSubscriber<List<NewsListInfo>> = HttpSubscriber(object : OnResultCallBackImpl<List<NewsListInfo>>() {
        override fun onSuccess(msg: String, t: List<NewsListInfo>) {
            super.onSuccess(msg, t)
            // LiveData's value setter is used rather than postValue, so this callback must run on
            // the main thread, and a call from a background thread would throw.
            newsData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            newsData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    private var newsDetailSubscriber: HttpSubscriber<NewsDetailInfo> = HttpSubscriber(object : OnResultCallBackImpl<NewsDetailInfo>() {
        override fun onSuccess(msg: String, t: NewsDetailInfo) {
            super.onSuccess(msg, t)
            newsDetailData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            newsDetailData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    private var fictionSubscriber: HttpSubscriber<List<FictionListInfo>> = HttpSubscriber(object : OnResultCallBackImpl<List<FictionListInfo>>() {
        override fun onSuccess(msg: String, t: List<FictionListInfo>) {
            super.onSuccess(msg, t)
            fictionData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            fictionData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    // Lazily creates the news list LiveData and exposes it read-only
    fun getNewsData(): LiveData<BaseData<List<NewsListInfo>>> {
        if (newsData == null) {
            newsData = MutableLiveData()
        }
        // Non-null here: the branch above assigns a fresh MutableLiveData whenever the field is
        // null, and later calls return that same instance.
        return newsData!!
    }

    fun loadNewsList(page: String) {
        // The page string is passed through unchanged, and each page's result replaces the
        // previous value in newsData rather than appending to it, so an observer must merge pages
        // itself.
        ReadPresenter().getReadList(page, newsSubscriber)
    }

    // Lazily creates the news detail LiveData and exposes it read-only
    fun getNewsDetailData(): LiveData<BaseData<NewsDetailInfo>> {
        if (newsDetailData == null) {
            newsDetailData = MutableLiveData()
        }
        return newsDetailData!!
    }

    fun loadNewsDetail(token: String) {
        // Details for successive tokens share one LiveData, so observers see only the most
        // recently delivered detail.
        ReadPresenter().getNewsDetail(token, newsDetailSubscriber)
    }

    // Lazily creates the fiction list LiveData and exposes it read-only
    fun getFictionData(): LiveData<BaseData<List<FictionListInfo>>> {
        if (fictionData == null) {
            fictionData = MutableLiveData()
        }
        return fictionData!!
    }

    fun loadFictionList(page: String) {
        ReadPresenter().getFictionList(page, fictionSubscriber)
    }

    override fun onCleared() {
        super.onCleared()
        newsSubscriber.unSubscribe()
        fictionSubscriber.unSubscribe()
        newsDetailSubscriber.unSubscribe()
    }

}
