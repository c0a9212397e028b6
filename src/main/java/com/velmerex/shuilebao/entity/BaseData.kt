package com.velmerex.shuilebao.entity

/**
 * What a view model hands its screen: errorCode 200 on success, otherwise the failing code with
 * its message; value is null on error.
 */
class BaseData<T>(code: Int = 200, msg: String? = "", data: T?) {
    val errorCode: Int = code
    val errorMsg: String? = msg
    val value: T? = data
}
