/*
 * Builds one shared Retrofit client and offers helpers that run a request on the IO scheduler and
 * turn any response whose code is not 200 into an ApiException. Results are delivered on the
 * Android main thread. Callers get the singleton from getInstance, create a service from
 * mRetrofit, and pass its Observable with an Observer, usually HttpSubscriber, to a toSubscribe
 * method. The helpers differ only in what they emit: the data field, the whole response, or
 * ApiResponse2's data list.
 */
package com.velmerex.shuilebao.http

import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.ApiResponse
import com.velmerex.shuilebao.entity.ApiResponse2
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiManager {
    var mRetrofit: Retrofit?
    companion object {
        const val DEFAULT_TIMEOUT = 30L
        @Volatile
        private var instance: ApiManager? = null
        // The first null check skips the lock once the manager exists. The second check, inside
        // the lock, stops two threads that both saw null from building two managers. @Volatile
        // makes the finished instance visible to other threads.
        fun getInstance(): ApiManager {
            if (instance == null){
                synchronized(this){
                    if (instance == null){
                        instance = ApiManager()
                    }
                }
            }
            return instance!!
        }
    }

    init {
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            Logger.e("请求信息-->$it")
        })
        // BASIC level logs only the request line and the response status through Logger.e, so the
        // token, phone numbers and codes in headers and bodies stay out of the log.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        // A connect or read that runs past 30 seconds raises SocketTimeoutException. With retries
        // off, a failed connection surfaces at once. HttpSubscriber maps these to Code_TimeOut and
        // Code_UnConnected.
        val client = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(interceptor)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(chain.request())
                }
            }).addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The token is read from SharedPreferences on every request, so a token saved
                    // after login applies without rebuilding the client; when none is stored,
                    // Authorization is sent empty.
                    return chain.proceed(
                        chain.request().newBuilder()
                            .addHeader("Authorization", WaterApp.instance().getSP().getString("sp_token", "")!!)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("Accept", "application/json; charset=utf-8")
                            .addHeader("Connection", "keep-alive")
                            .addHeader("Connection", "close")
                            .build()
                    )
                }
            }).build()
        // Retrofit rejects a base URL that does not end in a slash, so a value set in the
        // shuilebao.api.url property must keep the trailing slash.
        mRetrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("shuilebao.api.url", "https://api.drinkservice.example/api/"))
            .client(client)
            .build()
    }

    fun <T> toSubscribe(o: Observable<ApiResponse<T>>, s: Observer<T>) {
        o.subscribeOn(Schedulers.io())
            .map(Function<ApiResponse<T>, T> {
                    // For example, code 401 becomes ApiException(401, msg); thrown inside map, it
                    // ends the stream and reaches the observer's onError instead of onNext.
                    tRespose ->
                if (200 != tRespose.code) {
                    //回调里对业务error处理
                    throw ApiException(tRespose.code, tRespose.msg)
                }
                // A null data field throws here too, and HttpSubscriber reports that as
                // Code_Default.
                tRespose.data!!
            }).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s)
    }

    fun toSubscribe2(o: Observable<ApiResponse<Any>>, s: Observer<Any>) {
        o.subscribeOn(Schedulers.io())
            .map(Function<ApiResponse<Any>, Any> {
                    tRespose ->
                if (200 != tRespose.code) {
                    //回调里对业务error处理
                    throw ApiException(tRespose.code, tRespose.msg)
                }
                // Emits the whole response, so the observer also sees code and msg.
                return@Function tRespose
            }).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s)
    }

    fun toSubscribe4(o: Observable<ApiResponse2<Any>>, s: Observer<Any>) {
        o.subscribeOn(Schedulers.io())
            .map(Function<ApiResponse2<Any>, List<Any>> {
                    tRespose ->
                if (200 != tRespose.code) {
                    //回调里对业务error处理
                    throw ApiException(tRespose.code, tRespose.msg)
                }
                // Emits only the data list, after the same code check.
                tRespose.data
            }).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s)
    }

}
