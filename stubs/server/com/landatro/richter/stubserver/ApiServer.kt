// Stand-in for the app's API server (which can't be had here), written from injection/APIs.kt and
// the models in domain/model: serves /api/v1/ on this machine, events and provinces from the data
// files in stubs/data, devices kept in memory.
package com.landatro.richter.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ApiServer(port: Int = 0, var minimumVersion: String = "1.0.0", dataDir: File = File("stubs/data")) {
    class Notifications(val enabled: Boolean, val minimumMagnitude: Double, val selectedProvinces: List<String>?)
    class Device(val uuid: String, var notifications: Notifications)
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val events: List<JsonObject> = gson.fromJson(File(dataDir, "events.json").readText(), JsonObject::class.java)
        .getAsJsonArray("events").map { it.asJsonObject }.sortedByDescending { it["timeStamp"].asString }
    private val provinces: List<JsonObject> = gson.fromJson(File(dataDir, "provinces.json").readText(), JsonObject::class.java)
        .getAsJsonArray("provinces").map { it.asJsonObject }
    val devices = ConcurrentHashMap<String, Device>()
    /** Every request as "METHOD path?query", oldest first. */
    val requests = CopyOnWriteArrayList<String>()
    /** How long each answer takes, as over a slow network. */
    var latencyMs = 0L
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/v1/"

    init {
        server.createContext("/api/v1/") { exchange ->
            requests.add("${exchange.requestMethod} ${exchange.requestURI}")
            Thread.sleep(latencyMs)
            val (code, body) = try {
                200 to answer(exchange)
            } catch (e: HttpError) {
                e.code to mapOf("message" to e.message)
            } catch (e: Exception) {
                500 to mapOf("message" to e.toString())
            }
            val bytes = (if (body == null) "" else gson.toJson(body)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (code == 200 && body == null) 204 else code, if (body == null) -1 else bytes.size.toLong())
            if (body != null) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
    }

    fun start(): ApiServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange): Any? {
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val method = exchange.requestMethod
        return when {
            method == "GET" && path == "check-version" -> checkVersion(exchange.requestHeaders.getFirst("x-app-version"))
            method == "GET" && path == "events" -> events(query["limit"]?.toIntOrNull() ?: 30, query["beforeDate"] ?: "")
            method == "GET" && path == "provinces" -> mapOf("provinces" to provinces, "shouldReceiveNotification" to false, "intencity" to 0.0)
            method == "POST" && path == "devices" -> register(body(exchange).get("fcmToken")?.asString)
            method == "GET" && path == "devices" -> device(query["fcmToken"])
            method == "PUT" && path == "devices" -> {
                val notifications = body(exchange).getAsJsonObject("notifications") ?: throw HttpError(400, "notifications missing")
                device(query["fcmToken"]).notifications = gson.fromJson(notifications, Notifications::class.java)
                null
            }
            method == "GET" && path.startsWith("getSubscribed/") -> subscribed(device(path.removePrefix("getSubscribed/")))
            else -> throw HttpError(404, "no such endpoint: $method /api/v1/$path")
        }
    }

    private fun body(exchange: HttpExchange): JsonObject =
        gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: throw HttpError(400, "body missing")

    private fun checkVersion(version: String?): Any {
        fun parts(v: String?) = (v ?: "").split('.').map { it.toIntOrNull() ?: 0 }
        val have = parts(version)
        val need = parts(minimumVersion)
        for (i in 0 until maxOf(have.size, need.size)) {
            val a = have.getOrElse(i) { 0 }
            val b = need.getOrElse(i) { 0 }
            if (a < b) throw HttpError(426, "Version $version is no longer supported; $minimumVersion or later is needed")
            if (a > b) break
        }
        return mapOf("minimumVersion" to minimumVersion)
    }

    private fun events(limit: Int, beforeDate: String): Any {
        val older = events.filter { beforeDate.isEmpty() || it["timeStamp"].asString < beforeDate }
        return mapOf("_metadata" to mapOf("isEnded" to (older.size <= limit)), "events" to older.take(limit))
    }

    private fun register(token: String?): Device {
        if (token.isNullOrBlank()) throw HttpError(400, "fcmToken missing")
        return devices.getOrPut(token) { Device(UUID.randomUUID().toString(), Notifications(false, 2.0, emptyList())) }
    }

    private fun device(token: String?): Device =
        devices[token ?: ""] ?: throw HttpError(404, "No device with this token")

    private fun subscribed(device: Device): Any = mapOf(
        "provinces" to provinces.filter { device.notifications.selectedProvinces?.contains(it["id"].asString) == true },
        "shouldReceiveNotification" to device.notifications.enabled,
        "intencity" to device.notifications.minimumMagnitude
    )
}
