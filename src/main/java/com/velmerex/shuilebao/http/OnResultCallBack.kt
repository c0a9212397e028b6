package com.velmerex.shuilebao.http

/**
 * Result listener used by HttpSubscriber. onError receives either ApiException codes or the
 * server's own code.
 */
interface OnResultCallBack<T> {
    /**
     * 成功
     *
     * @param msg       返回的消息
     * @param t         返回的数据
     */
    fun onSuccess(msg: String, t: T)

    /**
     * 失败或错误方法
     *
     * @param code 状态码
     * @param errorMsg 错误信息
     */
    fun onError(code: Int, errorMsg: String?)
}
