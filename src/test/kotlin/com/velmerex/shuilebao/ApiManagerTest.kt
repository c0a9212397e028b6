package com.velmerex.shuilebao

import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.ApiResponse2
import com.velmerex.shuilebao.entity.HomeBean
import com.velmerex.shuilebao.http.ApiException
import com.velmerex.shuilebao.http.ApiManager
import com.velmerex.shuilebao.http.HttpSubscriber
import com.velmerex.shuilebao.http.OnResultCallBackImpl
import com.velmerex.shuilebao.http.constract.DrinkService
import com.velmerex.shuilebao.http.constract.UserService
import com.velmerex.shuilebao.viewmodels.DrinkViewModel
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.Body
import retrofit2.http.POST
import java.net.ServerSocket
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** J41 and BaseData: ApiManager's code check, HttpSubscriber's failure codes, the view models' forms. */
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    /** A list answer read as ApiResponse2, the form toSubscribe4 takes (no service declares one). */
    interface NewsPage {
        @POST("read/news_all?page=1")
        fun page(@Body body: RequestBody): Observable<ApiResponse2<Any>>
    }

    private class Result<T> : OnResultCallBackImpl<T>() {
        var code: Int? = null
        var msg: String? = null
        var value: T? = null
        override fun onSuccess(msg: String, t: T) { code = 200; value = t }
        override fun onError(code: Int, errorMsg: String?) { this.code = code; msg = errorMsg }
    }

    private val body get() = "{}".toRequestBody()

    @Test
    fun viewModelGetsPayloadOnSuccessAndServersCodeAndMsgOnRefusal() {
        val token = StandIn.logIn()
        val model = DrinkViewModel()
        val home = model.getHomeData()
        model.loadHomeData()
        StandIn.waitFor { home.value != null }
        assertEquals(200, home.value!!.errorCode)
        val count = StandIn.call("index", token = token).getJSONObject("data").getJSONObject("drinkwater").getInt("count")
        assertEquals(count, home.value!!.value!!.drinkwater.count)

        val gold = model.getRoundGoldData()
        model.getRoundGold("nowhere")
        StandIn.waitFor { gold.value != null }
        assertEquals(400, gold.value!!.errorCode)
        assertEquals("金币位置不存在", gold.value!!.errorMsg)
        assertNull(gold.value!!.value)
    }

    @Test
    fun toSubscribe2HandsAValueOnAndToSubscribe4TheList() {
        StandIn.logIn()
        val api = ApiManager.getInstance()
        val sms = Result<Any>()
        @Suppress("UNCHECKED_CAST")
        api.toSubscribe2(api.mRetrofit!!.create(UserService::class.java).sendVerificationSms(
            """{"mobile":"${StandIn.newMobile()}","type":"login"}""".toRequestBody()) as Observable<ApiResponse<Any>>, HttpSubscriber(sms))
        StandIn.waitFor { sms.code != null }
        assertEquals(200, sms.code)

        val news = Result<Any>()
        api.toSubscribe4(api.mRetrofit!!.create(NewsPage::class.java).page(body), HttpSubscriber(news))
        StandIn.waitFor { news.code != null }
        assertEquals(200, news.code)
        assertEquals(StandIn.call("read/news_all?page=1").getJSONArray("data").length(), (news.value as List<*>).size)
    }

    /** Calls index on another address through ApiManager's own client (read time-out cut to 300 ms). */
    private fun homeAt(base: String): Pair<Int?, String?> {
        val retrofit = ApiManager.getInstance().mRetrofit!!
        val client = (retrofit.callFactory() as OkHttpClient).newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build()
        val service = retrofit.newBuilder().baseUrl(base).client(client).build().create(DrinkService::class.java)
        val result = Result<HomeBean>()
        ApiManager.getInstance().toSubscribe(service.getHomeData(body), HttpSubscriber(result))
        StandIn.waitFor { result.code != null }
        return result.code to result.msg
    }

    @Test
    fun failuresMapToApiExceptionCodes() {
        StandIn.logIn()
        ServerSocket(0).use { silent ->
            assertEquals(ApiException.Code_TimeOut to ApiException.SOCKET_TIMEOUT_EXCEPTION, homeAt("http://127.0.0.1:${silent.localPort}/"))
        }
        val closed = ServerSocket(0).run { close(); localPort }
        assertEquals(ApiException.Code_UnConnected to ApiException.CONNECT_EXCEPTION, homeAt("http://127.0.0.1:$closed/"))
        val bad = ServerSocket(0)
        thread {
            bad.accept().use { s ->
                val reader = s.getInputStream().bufferedReader()
                while (reader.readLine().isNotEmpty()) { }
                reader.read(CharArray(2))
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\n{bad".toByteArray())
            }
        }
        assertEquals(ApiException.Code_MalformedJson to ApiException.MALFORMED_JSON_EXCEPTION, homeAt("http://127.0.0.1:${bad.localPort}/"))
        bad.close()

        for ((failure, expected) in listOf(UnknownHostException() to (ApiException.Code_UnConnected to ApiException.CONNECT_EXCEPTION),
                IllegalStateException() to (ApiException.Code_Default to ""))) {
            val result = Result<Any>()
            HttpSubscriber(result).onError(failure)
            assertEquals(expected, result.code to result.msg)
        }
    }
}
