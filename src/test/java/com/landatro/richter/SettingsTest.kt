/*
 * Robolectric tests of the notification settings screen against the stub server. register seeds
 * the server's record for the device's Firebase token before a test opens the screen. open waits
 * until the progress dialog is gone, at least three requests have reached the server and the
 * province text is filled. The tests then drive the switch, the magnitude bar, the province picker
 * and Save, and read back what the server stored. The seek bar's progress p shows as (p + 10) /
 * 10.
 */
package com.landatro.richter

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.landatro.richter.presentation.AboutCompanyActivity
import com.landatro.richter.presentation.about_us.AboutUsActivity
import com.landatro.richter.presentation.settings.SettingssActivity
import com.landatro.richter.stubserver.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest : AppTest() {
    /**
     * Lazy, so the token is read only when a test first registers a device or checks requests.
     */
    private val token by lazy { FirebaseInstanceId.getInstance().token }
    private val screen get() = host.activity!!
    private val alarm get() = screen.findViewById<Switch>(R.id.alarmSwitch)
    private val seekBar get() = screen.findViewById<SeekBar>(R.id.seekBar)
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun register(enabled: Boolean = false, magnitude: Double = 2.0, ids: List<String> = emptyList()) {
        server.devices[token] = ApiServer.Device("uuid", ApiServer.Notifications(enabled, magnitude, ids))
    }

    private fun open() = host.launch(SettingssActivity::class.java)
        .waitFor { it.find("Please wait…") == null && server.requests.size >= 3 && text(R.id.tvCity).isNotEmpty() }.wait(1.0)

    @Test
    fun `the saved settings are loaded, saved ids matched against the provinces`() {
        register(true, 4.5, listOf("4", "8", "99"))
        open()
        assertTrue(server.requests.contains("GET /api/v1/getSubscribed/$token"))
        assertTrue(alarm.isChecked)
        // Progress 35 shows (35 + 10) / 10 = 4.5.
        assertEquals(35, seekBar.progress)
        assertEquals("4.5", text(R.id.tvIntensity))
        // Ids 4 and 8 name Isfahan and Tehran; 99 matches no province and is left out.
        assertEquals("Isfahan, Tehran", text(R.id.tvCity))
    }

    @Test
    fun `a failed load offers retry`() {
        // No device has been registered, so the load fails; registering afterwards makes Retry
        // succeed.
        host.launch(SettingssActivity::class.java).waitFor { it.find("Connection error") != null }
        register(enabled = true)
        host.tap("Retry").waitFor { alarm.isChecked }
    }

    @Test
    fun `with no token yet the screen loads and the progress dialog goes`() {
        // With Firebase unreachable there is no token; AppTest clears this property after each
        // test.
        System.setProperty("firebase.reachable", "false")
        host.launch(SettingssActivity::class.java).waitFor { server.requests.isNotEmpty() }.wait(1.0)
        assertNull(host.find("Please wait…"))
    }

    @Test
    fun `after a failed load, saving an untouched bar sends the 2_0 it shows`() {
        host.launch(SettingssActivity::class.java).waitFor { it.find("Connection error") != null }
        // After the failed load the bar is at progress 10, which shows (10 + 10) / 10 = 2.0.
        assertEquals("2.0", text(R.id.tvIntensity))
        register(magnitude = 4.0)
        host.tap("Save").waitFor { it.find("Settings have been saved") != null }
        // The 4.0 registered on the server is replaced by the 2.0 on screen.
        assertEquals(2.0, server.devices[token]!!.notifications.minimumMagnitude, 0.0)
    }

    @Test
    fun `the alarm label toggles the switch, which enables the controls, and progress p shows (p + 10) over 10`() {
        register()
        open()
        // A registered device with notifications off leaves the bar and the province row disabled.
        assertFalse(seekBar.isEnabled || screen.findViewById<TextView>(R.id.tvCityShow).isEnabled)
        assertEquals("All provinces", text(R.id.tvCity))
        assertEquals(ContextCompat.getColor(screen, R.color.color_silver), screen.findViewById<TextView>(R.id.tvCity).currentTextColor)
        host.tap("Notifications")
        assertTrue(alarm.isChecked && seekBar.isEnabled && screen.findViewById<TextView>(R.id.tvCityShow).isEnabled)
        host.seek(25)
        // Progress 25 shows (25 + 10) / 10 = 3.5.
        assertEquals("3.5", text(R.id.tvIntensity))
        host.tap("Notifications")
        assertFalse(alarm.isChecked || seekBar.isEnabled)
    }

    @Test
    fun `the province picker selects all, toggles rows and shows the chosen names`() {
        register(true, 3.0, listOf("8"))
        open().tap("Provinces")
        val selectAll = host.find("Select all")!!.rootView.findViewById<CheckBox>(R.id.checkbox)
        assertFalse(selectAll.isChecked)
        selectAll.performClick()
        host.tick()
        host.tap("Tehran")
        // Unticking one province clears Select all.
        assertFalse(selectAll.isChecked)
        host.tap("OK")
        // The names are joined with a comma and a space, and some province names contain a comma
        // themselves.
        assertTrue(text(R.id.tvCity).startsWith("Azerbaijan, East, Azerbaijan, West, Ardabil"))
        assertFalse(text(R.id.tvCity).contains("Tehran"))
        host.tap("Provinces").tap("Tehran").tap("OK")
        // Ticking Tehran again selects every province, which shows as All provinces.
        assertEquals("All provinces", text(R.id.tvCity))
        host.tap("Provinces")
        assertTrue(host.find("Select all")!!.rootView.findViewById<CheckBox>(R.id.checkbox).isChecked)
        host.tap("Tehran").tap("Cancel")
        // Cancel discards the untick made in the picker.
        assertEquals("All provinces", text(R.id.tvCity))
    }

    @Test
    fun `save sends the switch, magnitude and province ids, empty for none or all`() {
        register()
        open().tap("Notifications").seek(25).tap("Provinces").tap("Tehran").tap("Isfahan").tap("OK")
        host.tap("Save").waitFor { it.find("Settings have been saved") != null }
        val saved = server.devices[token]!!.notifications
        assertTrue(saved.enabled)
        assertEquals(3.5, saved.minimumMagnitude, 0.0)
        // Although tapped as Tehran then Isfahan, the ids are sent as 4 then 8.
        assertEquals(listOf("4", "8"), saved.selectedProvinces)
        host.tap("Provinces").tap("Isfahan").tap("OK").tap("Save").wait(1.0)
        assertEquals(listOf("8"), server.devices[token]!!.notifications.selectedProvinces)
        host.tap("Provinces").tap("Tehran").tap("OK").tap("Save").wait(1.0)
        // Unticking the last chosen province sends an empty list, as does selecting all below.
        assertEquals(emptyList<String>(), server.devices[token]!!.notifications.selectedProvinces)
        host.tap("Provinces").tap("Isfahan").tap("OK").tap("Save").wait(1.0)
        host.tap("Provinces")
        host.find("Select all")!!.rootView.findViewById<CheckBox>(R.id.checkbox).performClick()
        host.tap("OK").tap("Save").wait(1.0)
        assertEquals(emptyList<String>(), server.devices[token]!!.notifications.selectedProvinces)
    }

    @Test
    fun `a failed save shows the server's message with retry, offline nothing is sent, on Wi-Fi alone it is`() {
        register()
        open()
        server.devices.clear()
        // The server's message for the missing device is shown rather than a generic error.
        host.tap("Save").waitFor { it.find("No device with this token") != null }
        register()
        host.tap("Retry").waitFor { it.find("Settings have been saved") != null }
        val sent = server.requests.size
        host.network(false).tap("Save")
        assertNotNull(host.find("Connection error"))
        // Offline, the save shows Connection error without any request reaching the server.
        assertEquals(sent, server.requests.size)
        val connectivity = shadowOf(screen.getSystemService(ConnectivityManager::class.java))
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // With mobile data gone and only Wi-Fi connected, the save goes out again.
        host.tap("Save").waitFor { server.requests.size == sent + 1 }
    }

    @Test
    fun `a zoom-out pinch, then a finger held 3 s, opens the company page`() {
        register()
        // Holding without a pinch, or after a pinch the other way, keeps the settings screen; only
        // pinch(true) followed by a hold over 3 s opens the company page.
        open().hold(3.5)
        assertTrue(host.activity is SettingssActivity)
        host.pinch(false).hold(3.5)
        assertTrue(host.activity is SettingssActivity)
        host.pinch(true).hold(3.5)
        assertTrue(host.activity is AboutCompanyActivity)
    }

    @Test
    fun `the next-production link opens about us on tab 0`() {
        register()
        open().tap("What is coming in the next version")
        assertTrue(host.activity is AboutUsActivity)
        assertEquals(0, screen.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
    }
}
