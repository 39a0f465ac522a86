// Stand-in for the device that runs the app (see Host): the README's start command runs this
// under Robolectric. It starts the stub API server on this machine and points the app at it
// (unless -Dapi.baseUrl names another), then plays the -Dsteps, e.g. "wait 3; tap Retry; wait 3"
// (the app is launched first, unless a "launch" step says when).
package com.landatro.richter.host

import com.google.gson.Gson
import com.landatro.richter.stubserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppHost {
    private var server: ApiServer? = null

    @Test
    fun run() {
        val minimumVersion = System.getProperty("api.minVersion", "1.0.0")
        if (System.getProperty("api.baseUrl").isNullOrEmpty()) {
            server = ApiServer(minimumVersion = minimumVersion).start()
            System.setProperty("api.baseUrl", server!!.baseUrl)
            println("stub API server: ${server!!.baseUrl} (minimum version $minimumVersion)")
        }
        val host = Host()
        val steps = System.getProperty("steps", "wait 4").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        if ("launch" !in steps) host.launch()
        steps.forEach { step ->
            val argument = step.substringAfter(' ', "")
            when (step.substringBefore(' ')) {
                "launch" -> host.launch()
                "allow", "deny" -> host.permission(step == "allow")
                "location" -> argument.split(',').let { host.location(it[0].toDoubleOrNull(), it.getOrNull(1)?.toDoubleOrNull()) }
                "marker" -> host.tapMarker()
                "seek" -> host.seek(argument.toInt())
                "pinch" -> host.pinch(argument == "in")
                "hold" -> host.hold(argument.toDouble())
                "network" -> host.network(argument == "on")
                "push" -> host.push(argument.split('|').let { mapOf("title" to it[0], "body" to it[1], "id" to it[2]) })
                "notification" -> host.tapNotification()
                "devices" -> server?.devices?.forEach { (token, device) ->
                    println("server device ${device.uuid}: token $token, notifications ${Gson().toJson(device.notifications)}")
                }
                "wait" -> host.wait(argument.toDouble())
                "tap" -> host.tap(argument)
                "back" -> host.back()
                "scroll" -> host.scroll(argument == "end")
                "refresh" -> host.refresh()
                "server" -> server(argument == "up", minimumVersion)
                else -> throw IllegalArgumentException("unknown step: $step")
            }
        }
        server?.stop()
    }

    private fun server(up: Boolean, minimumVersion: String) {
        val port = java.net.URI(System.getProperty("api.baseUrl")).port
        if (up) {
            val old = server
            server = ApiServer(port, minimumVersion).start().also { new -> old?.let { new.devices.putAll(it.devices) } }
        } else server?.stop()
        println("> server ${if (up) "up" else "down"}")
    }
}
