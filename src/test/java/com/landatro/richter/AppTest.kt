package com.landatro.richter

import com.landatro.richter.host.Host
import com.landatro.richter.stubserver.ApiServer
import org.junit.After
import org.junit.Before
import java.net.ServerSocket

/** Each test gets its own stub API server, the app pointed at it, and a host to run the app. */
abstract class AppTest {
    lateinit var server: ApiServer
    val host by lazy { Host(print = false) }
    var port = 0

    open val minimumVersion = "1.0.0"

    @Before
    fun startServer() {
        port = ServerSocket(0).use { it.localPort }
        server = ApiServer(port, minimumVersion).start()
        System.setProperty("api.baseUrl", server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("firebase.reachable")
    }

    fun serverUp() {
        server = ApiServer(port, minimumVersion).start()
    }
}
