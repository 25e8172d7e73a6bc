/*
 * Tests device HTTP calls against a JDK HttpServer bound to a free loopback port. Both server
 * contexts go through answer(), which either runs the reply body or sends a 401 Digest challenge.
 * reply() enqueues a request with a callback and pumps Robolectric's main looper until the
 * response arrives or ten seconds pass. Each test gets a fresh server, which is stopped
 * afterwards, and the tests cover RetrofitManager calls and SetupController's synchronous maps.
 */
package com.melsalix.httpapi

import android.os.Looper
import com.dorvero.bigbrother.controllers.SetupController
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Device requests against a recorder on 127.0.0.1 that answers only Digest-signed requests
 * (realm SmartView, admin/1234) and replies key=value lines to get_setup.system.manage and
 * NAME='value'; lines to /info/info.js.
 */
@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {
    /**
     * The "+" and "%25" would change under any URL or form decoding, so an exact match shows the
     * body passed through undecoded.
     */
    private val JSON = "{\"title\":\"C+D 100%25\",\"key\":\"a+b/c==\"}"

    private lateinit var server: HttpServer
    private lateinit var url: String

    @Before
    fun startRecorder() {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/cgi-bin/webra_fcgi.fcgi") { answer(it) {
            // An api that is not matched gets the return code 0x00000003 with a 200 status.
            when (it.requestURI.query) {
                "api=get_setup.system.manage" -> "return_code=0x00000000\r\nmacaddr=00%3A1A%3A2B\r\nswver=3.2.1.58\r\n"
                "api=get_json" -> JSON
                else -> "return_code=0x00000003\r\n"
            }
        } }
        server.createContext("/info/info.js") { answer(it) { "INFO_MODEL='UTM_1234';\nINFO_DVRCHANNEL='16';\n" } }
        server.start()
        url = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopRecorder() = server.stop(0)

    /**
     * padStart restores the leading zeros that BigInteger's hex form drops, so every hash has 32
     * characters.
     */
    private fun md5(s: String) =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())).toString(16).padStart(32, '0')

    private fun answer(exchange: HttpExchange, body: () -> String) {
        val auth = exchange.requestHeaders.getFirst("Authorization") ?: ""
        // A missing header parses to no fields. The expected hash then cannot match, and the
        // request gets the challenge.
        val fields = auth.removePrefix("Digest ").split(", ")
            .associate { it.substringBefore("=") to it.substringAfter("=").trim('"') }
        // Like the device, the hash takes the uri the client signed (path and first query field).
        val uri = fields["uri"] ?: ""
        // This is the qop=auth Digest response: MD5(HA1:nonce:nc:cnonce:auth:HA2), where HA1 is
        // md5(user:realm:password) and HA2 is md5(method:uri). The nonce is fixed to match the
        // challenge.
        val expected = md5(
            "${md5("admin:SmartView:1234")}:nonce42:${fields["nc"]}:${fields["cnonce"]}:auth:${md5("GET:$uri")}"
        )
        // The signed uri must begin with this request's path, so a signature made for another path
        // is refused.
        val signed = uri.startsWith(exchange.requestURI.rawPath) && fields["response"] == expected
        val (code, text) = if (signed) 200 to body() else {
            exchange.responseHeaders.add(
                "WWW-Authenticate", "Digest realm=\"SmartView\", qop=\"auth\", nonce=\"nonce42\", algorithm=MD5"
            )
            401 to ""
        }
        val bytes = text.toByteArray()
        // A length of -1 tells HttpExchange that no body follows. Otherwise the exact byte count
        // is sent.
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun systemManage(password: String) = reply { RetrofitManager().enqueueSystemManage(url, "admin", password, it) }

    /** Sends the request [send] makes and waits for its reply. */
    private fun reply(send: (Callback<String>) -> Unit): Response<String> {
        var result: Response<String>? = null
        send(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                result = response
            }

            // A transport failure throws, so it fails the test instead of leaving result null.
            override fun onFailure(call: Call<String>, t: Throwable) = throw AssertionError(t)
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            // idle() runs callbacks posted to the main looper. The sleep gives the network thread
            // time to deliver the response, and if the deadline passes, the !! below fails the
            // test.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun systemManageSignsWithDigestAndReadsTheReply() {
        val reply = systemManage("1234")
        assertEquals(200, reply.code())
        val map = StringResponseParser.parseStringBodyToMap(reply.body())
        assertEquals("0x00000000", map["return_code"])
        // The server sends 00%3A1A%3A2B, so this checks that the parser URL-decodes values.
        assertEquals("00:1A:2B", map["macaddr"])

        // A wrong password gets a fresh challenge and then a second 401, which reaches the
        // callback as a normal response.
        assertEquals(401, systemManage("wrong").code())
    }

    /** A JSON reply reaches its caller as sent: its "+" and "%25" are data, not URL escapes. */
    @Test
    fun jsonReplyIsKeptAsSent() {
        assertEquals(JSON, reply { RetrofitManager().fetch(url, "admin", "1234").request("get_json").enqueue(it) }.body())
    }

    @Test
    fun controllerMapsCarryStatusAndReplyKeys() {
        val host = "127.0.0.1"
        val port = server.address.port
        val map = SetupController().getSystemSetup(host, port, "admin", "1234")
        // The map carries the HTTP status as a string next to the reply's own keys, and a refused
        // request still returns a map.
        assertEquals("200", map["response_status_code"])
        assertEquals("0x00000000", map["return_code"])
        assertEquals("00:1A:2B", map["macaddr"])

        assertEquals("401", SetupController().getSystemSetup(host, port, "admin", "wrong")["response_status_code"])

        val info = SetupController().getResponse(host, port, "/info/info.js", "admin", "1234")
        // The single quotes and trailing ';' of the NAME='value'; lines are gone from the parsed
        // values.
        assertEquals("UTM_1234", info["INFO_MODEL"])
        assertEquals("16", info["INFO_DVRCHANNEL"])
    }
}
