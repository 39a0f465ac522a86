// Stand-in for the Android device that hosts the app: Robolectric plays the system. It starts the
// launcher activity that the manifest names, starts the activities and services the app asks
// for, finishes what the app finishes, and prints what the screen shows as it changes.
package com.landatro.richter.host

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class Host(private val print: Boolean = true) {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    val services = ArrayList<Service>()
    /** Intents the app sent outside itself (store page, location settings, ...). */
    val outside = ArrayList<Intent>()
    private var lastScreen = ""
    private var toasts = 0
    private var permissionRequest: ShadowActivity.PermissionsRequest? = null
    private var notificationCount = 0

    val activity: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the launcher activity of the manifest, or the given one. */
    fun launch(activity: Class<out Activity>? = null): Host {
        val intent = if (activity != null) Intent(app, activity) else app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        say("launcher: ${intent.component!!.className}")
        start(intent)
        return tick()
    }

    /** Runs the app for the given time: the clock, the main thread and the app's own threads. */
    fun wait(seconds: Double): Host {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A frame: drawing runs the views' scroll animations (pagers, lists).
            activity?.window?.decorView?.takeIf { it.width > 0 }?.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            tick()
            left -= 50
        }
        return this
    }

    /** Runs the app until the condition holds, for 15 s at most. */
    fun waitFor(condition: (Host) -> Boolean): Host {
        repeat(300) {
            if (condition(this)) return this
            wait(0.05)
        }
        throw AssertionError("timed out; screen:\n${screen()}")
    }

    fun tap(text: String): Host {
        val view = find(text) ?: scrollTo(text) ?: throw AssertionError("no \"$text\" on screen:\n${screen()}")
        say("> tap $text")
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        return tick()
    }

    /** Moves the seek bar on screen to the given progress. */
    fun seek(progress: Int): Host {
        say("> seek $progress")
        roots().flatMap(::views).filterIsInstance<SeekBar>().first { it.isShown }.progress = progress
        return tick()
    }

    /** Two fingers on the lower part of the screen, closing (a zoom-out pinch) or opening. */
    fun pinch(closing: Boolean): Host {
        say("> pinch ${if (closing) "in" else "out"}")
        val decor = activity!!.window.decorView
        val x = decor.width / 2f
        val y = decor.height * 0.85f
        val spans = (0..10).map { decor.width * (if (closing) 0.9f - it * 0.07f else 0.2f + it * 0.07f) / 2 }
        val start = SystemClock.uptimeMillis()
        fun event(action: Int, span: Float, pointers: Int, step: Int): MotionEvent {
            val properties = Array(pointers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(pointers) { MotionEvent.PointerCoords().apply { this.x = if (it == 0) x - span else x + span; this.y = y; pressure = 1f; size = 1f } }
            return MotionEvent.obtain(start, start + step * 20L, action, pointers, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
        }
        activity!!.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, spans[0], 1, 0))
        activity!!.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0], 2, 1))
        spans.forEachIndexed { i, span -> activity!!.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, span, 2, i + 2)) }
        activity!!.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans.last(), 2, 13))
        activity!!.dispatchTouchEvent(event(MotionEvent.ACTION_UP, spans.last(), 1, 14))
        return tick()
    }

    /** One finger held on the lower part of the screen for the given time, then lifted. */
    fun hold(seconds: Double): Host {
        say("> hold $seconds s")
        val decor = activity!!.window.decorView
        val start = SystemClock.uptimeMillis()
        val touched = activity!!
        touched.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, decor.width / 2f, decor.height * 0.85f, 0))
        wait(seconds)
        touched.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, decor.width / 2f, decor.height * 0.85f, 0))
        return tick()
    }

    /** The user answers the app's pending permission request. */
    fun permission(allow: Boolean): Host {
        val request = permissionRequest ?: throw AssertionError("no permission request")
        permissionRequest = null
        say("> ${if (allow) "allow" else "deny"} ${request.requestedPermissions.joinToString { it.substringAfterLast('.') }}")
        if (allow) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity!!.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        return tick()
    }

    /** The device finds itself at the given point (GPS on), or, with null, turns location off. */
    fun location(latitude: Double?, longitude: Double?): Host {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        if (latitude == null || longitude == null) {
            say("> location off")
            manager.setLocationEnabled(false)
        } else {
            say("> location $latitude, $longitude")
            manager.setLocationEnabled(true)
            manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            manager.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
            })
        }
        return tick()
    }

    /** Taps the first marker of the map on screen. */
    fun tapMarker(): Host {
        val map = roots().flatMap(::views).first { it.tag is GoogleMap && it.isShown }.tag as GoogleMap
        say("> tap marker")
        map.clickMarker(map.markers.first())
        return tick()
    }

    /** Turns the device's mobile and Wi-Fi networks off or on. */
    fun network(on: Boolean): Host {
        say("> network ${if (on) "on" else "off"}")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        listOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI).forEach { type ->
            val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
            val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), type, 0, true, state)
            shadowOf(connectivity).setNetworkInfo(type, info)
        }
        return tick()
    }

    /** Something covers the screen for a moment (a dialog-like activity): it pauses, then resumes. */
    fun cover(): Host {
        say("> cover and uncover")
        stack.last().pause()
        tick()
        stack.last().resume()
        return tick()
    }

    fun back(): Host {
        say("> back")
        // Back goes straight to the top activity's onBackPressed, so a showing dialog never
        // receives it. On Android, a showing dialog gets the back key first and is cancelled by
        // default.
        activity?.onBackPressed()
        return tick()
    }

    /** Scrolls the list on screen to its end or its top. */
    fun scroll(toEnd: Boolean): Host {
        val list = roots().flatMap(::views).filterIsInstance<RecyclerView>().first { it.isShown }
        say("> scroll ${if (toEnd) "end" else "top"}")
        list.scrollToPosition(if (toEnd) list.adapter!!.itemCount - 1 else 0)
        return tick()
    }

    /** A pull past the threshold of the pull-to-refresh layout on screen. */
    fun refresh(): Host {
        val layout = roots().flatMap(::views).filterIsInstance<SwipeRefreshLayout>().first { it.isShown }
        say("> pull to refresh")
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return tick()
    }

    /** A push message arriving: the system starts the app's messaging service with its data. */
    fun push(data: Map<String, String>): Host {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        intent.component = app.packageManager.resolveService(intent, 0)!!.serviceInfo.let { ComponentName(it.packageName, it.name) }
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        say("> push $data")
        app.startService(intent)
        return tick()
    }

    /** Taps the newest notification in the shade. */
    fun tapNotification(): Host {
        val notification = shadowOf(notifications()).allNotifications.last()
        say("> tap notification ${notification.extras.getString(Notification.EXTRA_TITLE)}")
        notification.contentIntent.send()
        return tick()
    }

    fun notifications(): NotificationManager = app.getSystemService(NotificationManager::class.java)

    /** Scrolls the lists on screen, the dialog's first, until the text shows. */
    private fun scrollTo(text: String): View? {
        roots().asReversed().flatMap(::views).filterIsInstance<RecyclerView>().filter { it.isShown }.forEach { list ->
            for (position in 0 until list.adapter!!.itemCount) {
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
                find(text)?.let { return it }
            }
        }
        return null
    }

    fun find(text: String): View? =
        roots().asReversed().firstNotNullOfOrNull { root -> views(root).firstOrNull { it.isShown && label(it) == text } }

    /** What the screen shows now: the activity, then each dialog over it. */
    fun screen(): String {
        val out = StringBuilder("== ${activity?.javaClass?.simpleName ?: "(no activity)"}\n")
        roots().forEach { root ->
            if (root != activity?.window?.decorView) out.append("-- dialog\n")
            views(root).filter { it.isShown && it.getGlobalVisibleRect(Rect()) }.forEach { view -> describe(view)?.let { out.append("  ").append(it).append('\n') } }
        }
        return out.toString()
    }

    fun tick(): Host {
        shadowOf(Looper.getMainLooper()).idle()
        val shadowApp = shadowOf(app)
        while (true) {
            val service = shadowApp.nextStartedService ?: break
            startService(service)
        }
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            start(intent)
        }
        stack.filter { it.get().isFinishing }.forEach { finished ->
            say("finished: ${finished.get().javaClass.simpleName}")
            val wasTop = finished == stack.last()
            finished.pause().stop().destroy()
            stack.remove(finished)
            if (wasTop) stack.lastOrNull()?.restart()?.resume()?.visible()
        }
        val posted = shadowOf(notifications()).allNotifications
        if (posted.size > notificationCount) {
            notificationCount = posted.size
            val extras = posted.last().extras
            say("notification: ${extras.getString(Notification.EXTRA_TITLE)} | ${extras.getString(Notification.EXTRA_TEXT)}")
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            say("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        // One frame, so that views changed above are laid out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        val now = screen()
        if (now != lastScreen) {
            lastScreen = now
            if (print) print(now)
        }
        return this
    }

    private fun start(intent: Intent) {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        if (component == null || component.packageName != app.packageName) {
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                permissionRequest = shadowOf(activity).lastRequestedPermission
                say("asks for permission: ${permissionRequest!!.requestedPermissions.joinToString { it.substringAfterLast('.') }}")
            } else {
                say("opens outside the app: $intent")
                outside.add(intent)
            }
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val top = stack.lastOrNull()
        val singleTop = top?.get()?.javaClass == cls
        // Here, only launch mode 1 (singleTop), with the same class already on top, goes to
        // onNewIntent. Intent flags such as FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_CLEAR_TOP
        // are ignored, and singleTask or singleInstance activities get a new instance on the
        // stack. Android honours those flags and reuses the existing instance for those modes.
        if (singleTop && app.packageManager.getActivityInfo(component, 0).launchMode == 1) {
            top!!.newIntent(intent)
            return
        }
        say("opens: ${cls.simpleName}")
        top?.pause()?.stop()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun startService(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Service>
        say("service started: ${cls.simpleName}")
        // Every start builds and creates a new service instance, even for a service that is
        // already running. Android creates a started service once and delivers each later start to
        // that same instance's onStartCommand.
        val service = Robolectric.buildService(cls, intent).create().startCommand(0, services.size + 1).get()
        services.add(service)
    }

    fun roots(): List<View> {
        val roots = ArrayList<View>()
        activity?.window?.decorView?.let { roots.add(it) }
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach { dialog -> dialog.window?.decorView?.let { roots.add(it) } }
        return roots
    }

    fun views(root: View): List<View> {
        val all = ArrayList<View>()
        fun walk(view: View) {
            all.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return all
    }

    private fun label(view: View): String? = when {
        view is TextView && view.text.isNotEmpty() -> view.text.toString()
        view.contentDescription != null -> view.contentDescription.toString()
        else -> null
    }

    private fun describe(view: View): String? = when {
        view is CompoundButton -> "[${if (view.isChecked) "x" else " "}] ${view.text}${if (view.isEnabled) "" else " (disabled)"}"
        view is Button -> "[${view.text}]${if (view.isEnabled) "" else " (disabled)"}"
        view is TextView && view.text.isNotEmpty() ->
            (if (view.hasOnClickListeners()) "[${view.text}]" else view.text.toString()).replace("\n", "\n  ")
        view is ImageView && view.contentDescription != null -> "[${view.contentDescription}]"
        view is SeekBar -> "seek bar ${view.progress}/${view.max}${if (view.isEnabled) "" else " (disabled)"}"
        view is ProgressBar && view.isIndeterminate -> "(loading…)"
        view.tag is GoogleMap -> (view.tag as GoogleMap).let { map ->
            "(map: markers at ${map.markers.joinToString { it.position.toString() + if (it.isVisible) "" else " (hidden)" }}; " +
                "camera fitted to ${map.cameraBounds}${map.infoWindow?.let { "; info window: ${views(it).filterIsInstance<TextView>().joinToString { t -> t.text }}" } ?: ""})"
        }
        else -> null
    }

    private fun say(line: String) {
        if (print) println(line)
    }
}
