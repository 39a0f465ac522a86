/*
 * Robolectric tests of app start. SplashActivity checks the app version with the stub server,
 * starts the token service and hands over to MainActivity. ForcedUpdateTest raises the server's
 * minimum version above the app's to get the update dialog.
 */
package com.landatro.richter

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.landatro.richter.presentation.MainActivity
import com.landatro.richter.presentation.splash.SplashActivity
import com.landatro.richter.service.SendFcmTokenToServerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {

    @Test
    fun `launch checks the version, starts the token service and opens the list after 2 s`() {
        val launched = SystemClock.uptimeMillis()
        host.launch()
        assertTrue(RuntimeEnvironment.getApplication() is ZelzelehNegarApp)
        val splash = host.activity!!
        assertTrue(splash is SplashActivity)
        host.waitFor { it.activity is MainActivity }
        // At least 2000 ms of uptime pass between launch and the list.
        assertTrue(SystemClock.uptimeMillis() - launched >= 2000)
        assertTrue(host.services[0] is SendFcmTokenToServerService)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun `a failed update check offers retry, and a retry that succeeds opens the list at once`() {
        server.stop()
        host.launch().waitFor { it.find("Retry") != null }
        assertNotNull(host.find("Could not connect to the server"))
        // Waiting 2.5 s puts the retry after the 2 s delay, so the list must follow the successful
        // retry without a further wait.
        host.wait(2.5)
        serverUp()
        host.tap("Retry")
        assertNull(host.find("Retry"))
        host.waitFor { it.activity is MainActivity }
    }
}

@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest : AppTest() {
    /**
     * This is above VERSION_NAME 1.0.0, so the version check gets HTTP 426.
     */
    override val minimumVersion = "1.0.1"

    @Test
    fun `HTTP 426 shows a dialog that can't be cancelled, and Update opens the store page`() {
        host.launch().waitFor { it.find("Update") != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        host.tap("Update")
        assertEquals(Intent.ACTION_VIEW, host.outside.last().action)
        // The store link uses the application id.
        assertEquals(Uri.parse("market://details?id=com.landatro.richter"), host.outside.last().data)
        assertNull(host.activity)
        // After Update, no screen stays open and the token service is never started.
        assertTrue(host.services.isEmpty())
    }

    @Test
    fun `Cancel closes the app`() {
        host.launch().waitFor { it.find("Cancel") != null }
        host.tap("Cancel")
        assertNull(host.activity)
        // Cancel sends no intent out of the app.
        assertTrue(host.outside.isEmpty())
    }
}
