/*
 * Converts between three schedule labels and integer codes 1 to 3, and turns a raw authorization
 * result map into an AuthResult. getAuthResult copies three top-level fields, splits the "result"
 * string on "&", and takes values from its key=value parts, with removeBrackets optionally
 * stripping surrounding double quotes. A stateless instance comes from getInstance.
 */
package com.velmerex.shuilebao.utilities

import android.text.TextUtils
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.entity.AuthResult

class StringUtil {
    /**
     * Any label other than the three listed falls through the when and returns 2, the same code as
     * "正常".
     */
    fun getLifeType(value: String): Int {
        var scheduleType = 2//默认状态
        when (value) {
            "正常" -> scheduleType = 2
            "舒缓" -> scheduleType = 1
            "紧张" -> scheduleType = 3
        }

        return scheduleType
    }


    fun getAuthResult(rawResult: Map<String, String>, removeBrackets: Boolean): AuthResult {
        val result = AuthResult()

        // 提取原始结果中的字段信息
        for (key in rawResult.keys) {
            if (TextUtils.equals(key, "resultStatus")) {
                result.resultStatus = rawResult[key]
            } else if (TextUtils.equals(key, "result")) {
                result.result = rawResult[key]
            } else if (TextUtils.equals(key, "memo")) {
                result.memo = rawResult[key]
            }
        }

        val resultValue: Array<String>? = result.result?.split("&")?.toTypedArray()
        Logger.e("resultValue-->$resultValue")
        // result is null when the map had no "result" key, and then a NullPointerException is
        // thrown and no AuthResult is returned.
        if (resultValue==null) {
            throw NullPointerException()
        }
        for (value in resultValue) {
            if (value.startsWith("alipay_open_id")) {
                // The substring skips the key and one more character, the separator; e.g.
                // alipay_open_id="abc" gives "abc" with its quotes, or abc when removeBrackets is
                // true.
                result.alipayOpenId = removeBrackets(value.substring("alipay_open_id".length + 1), removeBrackets)
            } else if (value.startsWith("auth_code")) {
                result.authCode = removeBrackets(value.substring("auth_code".length + 1), removeBrackets)
            } else if (value.startsWith("result_code")) {
                result.resultCode = removeBrackets(value.substring("result_code".length + 1), removeBrackets)
            }
        }

        return result
    }

    /**
     * Strips at most one leading and one trailing double quote; a lone quote becomes an empty
     * string after the first step.
     */
    private fun removeBrackets(str: String, remove: Boolean): String {
        var str = str
        if (remove && !TextUtils.isEmpty(str)) {
            if (str.startsWith("\"")) {
                str = str.replaceFirst("\"".toRegex(), "")
            }
            if (str.endsWith("\"")) {
                str = str.substring(0, str.length - 1)
            }
        }
        return str
    }

    /**
     * Reverses getLifeType; any code other than 1, 2 or 3 returns "正常".
     */
    fun getLifeTypeString(value: Int): String {
        var scheduleType = "正常"//默认状态
        when (value) {
            2 -> scheduleType = "正常"
            1 -> scheduleType = "舒缓"
            3 -> scheduleType = "紧张"
        }

        return scheduleType
    }

    companion object {
        @Volatile
        private var instance: StringUtil? = null

        fun getInstance(): StringUtil {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = StringUtil()
                    }
                }
            }
            return instance!!
        }
    }
}
