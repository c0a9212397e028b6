package com.velmerex.shuilebao

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import server.WaterServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * The tests' side of the stand-ins: one server stand-in per JVM, started in-process on a free port
 * unless shuilebao.api.url already points the app at one (the README's start command), its console
 * read for the SMS codes, and waiting on the main looper for answers from RxJava's io thread.
 */
object StandIn {
    private val console = ByteArrayOutputStream()
    val url: String = System.getProperty("shuilebao.api.url") ?: run {
        val out = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                synchronized(console) { console.write(b, off, len) }
                out.write(b, off, len)
            }
        }, true, "UTF-8"))
        val server = WaterServer.start(0)
        "http://127.0.0.1:${server.port()}/api/".also { System.setProperty("shuilebao.api.url", it) }
    }
    private val http = OkHttpClient()
    private var mobiles = 13900000000L

    /** The last verification code the server printed for this mobile. */
    fun smsCode(mobile: String): String {
        val text = synchronized(console) { console.toString("UTF-8") }
        return Regex("to $mobile \\(.*\\): verification code (\\d{4})").findAll(text).last().groupValues[1]
    }

    /** Calls the server directly, as another client would; answers the whole envelope. */
    fun call(path: String, body: String = "{}", token: String = ""): JSONObject {
        val request = Request.Builder().url(url + path).header("Authorization", token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** What the server holds of a user (member/getuser's data). */
    fun user(token: String): JSONObject = call("member/getuser", token = token).getJSONObject("data")

    fun newMobile(): String = (mobiles++).toString()

    /** A new user logged in through the server; its token stands in the app's preferences. */
    fun logIn(mobile: String = newMobile()): String {
        call("query_sms", """{"mobile":"$mobile","type":"login"}""")
        val token = call("login", """{"mobile":"$mobile","code":"${smsCode(mobile)}"}""")
            .getJSONObject("data").getString("token")
        WaterApp.instance().getSP().edit(commit = true) {
            putBoolean("is_login", true)
            putString("sp_token", token)
            putBoolean("sp_first", true)
        }
        return token
    }

    fun logOut() = WaterApp.instance().getSP().edit(commit = true) { clear(); putBoolean("sp_first", true) }

    /** Runs the main looper (and its clock, 10 ms a step) until the condition holds, 10 s at most. */
    fun waitFor(what: String = "the answer", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The texts that a person sees in a view tree, in order. */
    fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The text a screen's view shows. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Taps a screen's view; answers the class of the screen that the tap opened, if any. */
fun Activity.tap(id: Int): String? {
    findViewById<View>(id).performClick()
    return shadowOf(this).nextStartedActivity?.component?.className
}
