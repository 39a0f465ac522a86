/*
 * Checks the app's push token registration and its handling of push messages, using the host and
 * server that AppTest provides. The token tests start SendFcmTokenToServerService directly. They
 * then poll the host until the service stops itself or a toast appears, because those outcomes
 * show only after the host has run for a while. The push tests feed message data through the host
 * and read the posted notification back from the NotificationManager's shadow.
 */
package com.landatro.richter

import android.app.Notification
import com.google.firebase.iid.FirebaseInstanceId
import com.landatro.richter.domain.AccountManager
import com.landatro.richter.presentation.MainActivity
import com.landatro.richter.service.SendFcmTokenToServerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TokenPushTest : AppTest() {
    /**
     * Read on first use rather than when the test is constructed, so each test gets the token
     * FirebaseInstanceId holds at that moment. The third test never reads it.
     */
    private val token by lazy { FirebaseInstanceId.getInstance().token }

    /**
     * Passes flags 0 and startId 1, and returns the service instance so that a test can ask its
     * shadow whether it stopped itself.
     */
    private fun startTokenService() =
        Robolectric.buildService(SendFcmTokenToServerService::class.java).create().startCommand(0, 1).get()

    @Test
    fun `the launch registers the device's token once and keeps it as sent`() {
        host.launch().waitFor { AccountManager.checkTokenHasSent(token) }
        assertEquals(token, AccountManager.getSavedToken())
        assertTrue(server.devices.containsKey(token))
        // With the server down, any second send would fail and show a toast. A stopped service
        // with zero toasts therefore shows that a token already marked as sent is not sent again.
        server.stop()
        val again = startTokenService()
        host.waitFor { shadowOf(again).isStoppedBySelf }
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun `a failed send shows a toast and leaves the token unsent`() {
        server.stop()
        startTokenService()
        host.waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("Could not register for notifications", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountManager.checkTokenHasSent(token))
    }

    @Test
    fun `with no token after 11 tries a toast says so and the service stops`() {
        System.setProperty("firebase.reachable", "false")
        val service = startTokenService()
        host.waitFor { shadowOf(service).isStoppedBySelf }
        assertEquals("Could not register for notifications", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `a push posts a notification with its title, text and id that opens the list`() {
        host.push(mapOf("title" to "Earthquake", "body" to "5.2 near Tehran", "id" to "42"))
        // The id arrives as the string "42". The notification is found under 42 only if the
        // service turned that extra into the notification id.
        val posted = shadowOf(host.notifications()).getNotification(42)
        assertEquals("Earthquake", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("5.2 near Tehran", posted.extras.getString(Notification.EXTRA_TEXT))
        host.tapNotification()
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun `a message without title, body or id posts an empty notification under id 0`() {
        // None of title, body or id is present, so the test expects an empty title and the id 0.
        host.push(mapOf("from" to "server"))
        val posted = shadowOf(host.notifications()).getNotification(0)
        assertEquals("", posted.extras.getString(Notification.EXTRA_TITLE))
    }
}
