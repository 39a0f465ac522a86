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
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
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
        val view = find(text) ?: throw AssertionError("no \"$text\" on screen:\n${screen()}")
        say("> tap $text")
        view.performClick()
        return tick()
    }

    fun back(): Host {
        say("> back")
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

    fun find(text: String): View? =
        roots().asReversed().firstNotNullOfOrNull { root -> views(root).firstOrNull { it.isShown && label(it) == text } }

    /** What the screen shows now: the activity, then each dialog over it. */
    fun screen(): String {
        val out = StringBuilder("== ${activity?.javaClass?.simpleName ?: "(no activity)"}\n")
        roots().forEach { root ->
            if (root != activity?.window?.decorView) out.append("-- dialog\n")
            views(root).filter { it.isShown }.forEach { view -> describe(view)?.let { out.append("  ").append(it).append('\n') } }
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
        shadowOf(Looper.getMainLooper()).idle()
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
            say("opens outside the app: $intent")
            outside.add(intent)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val top = stack.lastOrNull()
        val singleTop = top?.get()?.javaClass == cls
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
        val service = Robolectric.buildService(cls, intent).create().startCommand(0, services.size + 1).get()
        services.add(service)
    }

    private fun roots(): List<View> {
        val roots = ArrayList<View>()
        activity?.window?.decorView?.let { roots.add(it) }
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach { dialog -> dialog.window?.decorView?.let { roots.add(it) } }
        return roots
    }

    private fun views(root: View): List<View> {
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
        else -> null
    }

    private fun say(line: String) {
        if (print) println(line)
    }
}
