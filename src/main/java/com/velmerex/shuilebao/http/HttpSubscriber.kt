/*
 * Adapts an RxJava stream to an OnResultCallBack: each value goes to onSuccess, and each error
 * becomes a code plus message. Network exceptions get the ApiException constants, an ApiException
 * keeps its own status and info, and any other error gets Code_Default with an empty message. The
 * Disposable saved in onSubscribe lets unSubscribe or clearSubscribe cancel the request.
 */
package com.velmerex.shuilebao.http

import com.google.gson.stream.MalformedJsonException
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HttpSubscriber<T>(listener: OnResultCallBack<T>) : Observer<T> {
    var resultListener: OnResultCallBack<T>?

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T) {
        if (resultListener != null) {
            // The message is always empty; only the value carries data.
            resultListener!!.onSuccess("", t)
        }
    }

    /**
     * Checked by type, and the first match wins.
     */
    override fun onError(e: Throwable) {
        if (e is SocketTimeoutException) {
            // 请求超时
            if (resultListener != null) {
                resultListener!!.onError(
                    ApiException.Code_TimeOut,
                    ApiException.SOCKET_TIMEOUT_EXCEPTION
                )
            }
        } else if (e is ConnectException) {
            // 网络连接异常
            if (resultListener != null) {
                resultListener!!.onError(
                    ApiException.Code_UnConnected,
                    ApiException.CONNECT_EXCEPTION
                )
            }
        } else if (e is UnknownHostException) {
            // 网络连接异常
            if (resultListener != null) {
                // A failed host lookup gets the same code and message as a refused connection.
                resultListener!!.onError(
                    ApiException.Code_UnConnected,
                    ApiException.CONNECT_EXCEPTION
                )
            }
        } else if (e is MalformedJsonException) {
            // JSON解析异常
            if (resultListener != null) {
                resultListener!!.onError(
                    ApiException.Code_MalformedJson,
                    ApiException.MALFORMED_JSON_EXCEPTION
                )
            }
        } else if (e is ApiException) {
            if (resultListener != null) {
                // Passes the server's code and msg straight through, so 502 reaches
                // OnResultCallBackImpl's logout handling.
                resultListener!!.onError(e.status, e.info)
            }
        } else {
            if (resultListener != null) {
                resultListener!!.onError(ApiException.Code_Default, "")
            }
        }
    }

    override fun onComplete() {
    }

    fun unSubscribe() {
        try {
            // Before onSubscribe the disposable is null, so this does nothing.
            if (disposable != null && !disposable!!.isDisposed) {
                if (disposable != null) {
                    disposable!!.dispose()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearSubscribe() {
        // Clearing a CompositeDisposable disposes everything it holds, so this cancels the request
        // just as unSubscribe does.
        val compositeDisposable = CompositeDisposable()
        disposable?.let { compositeDisposable.add(it) }
        compositeDisposable.clear()
    }

    fun cancelRequest() {
    }

    init {
        resultListener = listener
    }

    var disposable: Disposable? = null
}
