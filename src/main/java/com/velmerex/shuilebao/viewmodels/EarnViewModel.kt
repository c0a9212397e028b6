/*
 * Fetches the earn index and badge-making results over HTTP and publishes them to observers as
 * BaseData wrapped in LiveData. Callers first obtain a LiveData through a getter, then trigger the
 * matching load method. The long-lived subscriber handed to the presenter writes success or error
 * into that LiveData. A result that arrives before the getter has been called is dropped, because
 * the callbacks write through a nullable field. onCleared unsubscribes the subscribers so they
 * stop delivering once the ViewModel is gone.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.EarnInfo
import com.velmerex.shuilebao.entity.MakeBadgeResult
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.EarnPresenter

class EarnViewModel : ViewModel() {

    /**
     * Stays null until getEarnIndexData runs; until then the subscriber's safe-call writes do
     * nothing.
     */
    private var earnIndexData: MutableLiveData<BaseData<EarnInfo?>>? = null

    private var earnIndexDataSubscriber: HttpSubscriber<EarnInfo> = HttpSubscriber(object :
        OnResultCallBackImpl<EarnInfo>() {
        override fun onSuccess(msg: String, t: EarnInfo) {
            super.onSuccess(msg, t)
            // Success carries the payload; the error branch below sets data to null, so null data
            // marks a failed request.
            earnIndexData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            earnIndexData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    private var earnSignInData: MutableLiveData<BaseData<List<Any?>?>>? = null

    private var signInSubscriber: HttpSubscriber<List<Any>> = HttpSubscriber(object :
        OnResultCallBackImpl<List<Any>>() {
        override fun onSuccess(msg: String, t: List<Any>) {
            super.onSuccess(msg, t)
            earnSignInData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            earnSignInData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    private var earnMakeBadgeData: MutableLiveData<BaseData<MakeBadgeResult?>>? = null

    private var makeBadgeDataSubscriber: HttpSubscriber<MakeBadgeResult> = HttpSubscriber(object :
        OnResultCallBackImpl<MakeBadgeResult>() {
        override fun onSuccess(msg: String, t: MakeBadgeResult) {
            super.onSuccess(msg, t)
            earnMakeBadgeData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            earnMakeBadgeData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    // Lazily creates the index LiveData and exposes it read-only
    fun getEarnIndexData(): LiveData<BaseData<EarnInfo?>> {
        if (earnIndexData == null) {
            earnIndexData = MutableLiveData()
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return earnIndexData!!
    }

    fun loadEarnIndexData() {
        // A new presenter is built per call but the same subscriber is reused, so the result
        // reaches earnIndexData only if getEarnIndexData was called first.
        EarnPresenter().getEarnIndexData(earnIndexDataSubscriber)
    }

    // Lazily creates the badge LiveData and exposes it read-only
    fun getEarnMakeBadgeData(): LiveData<BaseData<MakeBadgeResult?>> {
        if (earnMakeBadgeData == null) {
            earnMakeBadgeData = MutableLiveData()
        }
        return earnMakeBadgeData!!
    }

    fun earnMakeBadge(type: String) {
        EarnPresenter().makeBadge(type, makeBadgeDataSubscriber)
    }

    override fun onCleared() {
        super.onCleared()
        earnIndexDataSubscriber.unSubscribe()
        makeBadgeDataSubscriber.unSubscribe()
        signInSubscriber.unSubscribe()
    }
}
