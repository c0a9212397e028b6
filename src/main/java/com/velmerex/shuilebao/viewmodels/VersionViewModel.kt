/*
 * Holds the result of a version-update check in LiveData that is created on first request.
 * loadVersionData passes the version string and one shared subscriber to VersionPresenter. Success
 * and error both post a BaseData into that LiveData. Callers should call getVersionUpdateData
 * before loading, because results that arrive while versionData is still null are dropped.
 */
package com.velmerex.shuilebao.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.VersionInfo
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.presenter.VersionPresenter

class VersionViewModel : ViewModel() {
    var versionData: MutableLiveData<BaseData<VersionInfo>>? = null

    fun getVersionUpdateData(): LiveData<BaseData<VersionInfo>> {
        if (versionData == null) {
            versionData = MutableLiveData()
        }
        return versionData!!
    }

    //版本更新订阅
    private val versionDataSubscriber = HttpSubscriber(object : OnResultCallBackImpl<VersionInfo>() {
        override fun onSuccess(msg: String, t: VersionInfo) {
            super.onSuccess(msg, t)
            // A success result carries only the message and the VersionInfo. An error result
            // carries the code and message with null data.
            versionData?.value = BaseData(msg = msg, data = t)
        }

        override fun onError(code: Int, errorMsg: String?) {
            super.onError(code, errorMsg)
            versionData?.value = BaseData(code, errorMsg, data = null)
        }
    })

    /**
     * 获取版本更新数据
     */
    fun loadVersionData(v:String) {
        VersionPresenter().versionUpdate(v,versionDataSubscriber)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the shared subscriber, so a late response no longer writes to this ViewModel.
        versionDataSubscriber.unSubscribe()
    }
}
