/*
 * Exposes one ad result to the UI as LiveData: loadADData asks a new ADPresenter to fetch it, and
 * the single subscriber wraps either the success message and ADInfo or the error code and message
 * in a BaseData. onCleared unsubscribes that subscriber when the ViewModel is discarded.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.ADPresenter

class ADViewModel(): ViewModel() {

    var adData : MutableLiveData<BaseData<ADInfo>>? = null

    //广告数据
    fun getADData(): LiveData<BaseData<ADInfo>> {
        if (adData == null) {
            adData = MutableLiveData<BaseData<ADInfo>>()
        }
        return adData!!
    }

    fun loadADData() {
        ADPresenter().getAD(adDataSubscriber)
    }

    private var adDataSubscriber = HttpSubscriber(object :OnResultCallBackImpl<ADInfo>(){
        override fun onSuccess(msg: String, t: ADInfo) {
            super.onSuccess(msg, t)
            // The null-safe assignment drops any result that arrives before getADData has created
            // the LiveData, so observers must call getADData before loadADData.
            adData?.value = BaseData(msg=msg, data = t)
        }
        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            adData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    override fun onCleared() {
        super.onCleared()
        adDataSubscriber.unSubscribe()
    }
}
