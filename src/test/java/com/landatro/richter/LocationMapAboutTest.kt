/*
 * Robolectric tests of the user's location on the events list and the map, the about screen's tabs
 * and text, and the click throttle in OnSingleClickListener. List tests launch MainActivity
 * through openList, which returns the host so that location, permission and map steps chain after
 * it. The about tests launch AboutUsActivity directly or through Robolectric.buildActivity, and
 * the throttle test drives a listener with Robolectric's shadow clock.
 */
package com.landatro.richter

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.landatro.richter.presentation.MainActivity
import com.landatro.richter.presentation.about_us.AboutUsActivity
import com.landatro.richter.presentation.listener.OnSingleClickListener
import com.landatro.richter.presentation.settings.SettingssActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LocationMapAboutTest : AppTest() {
    private fun list() = host.activity!!.findViewById<RecyclerView>(R.id.recyclerView)
    private fun rowText(position: Int, id: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    private fun openList() = host.launch(MainActivity::class.java).waitFor { (list().adapter?.itemCount ?: 0) > 2 }

    @Test
    fun `after the permission is granted the first fix gives each row its distance in km`() {
        openList()
        // Before any fix, the distance column shows a dash.
        assertEquals("-", rowText(1, R.id.txtDistance))
        host.location(35.7, 51.4).permission(true)
        val here = Location("gps").apply { latitude = 35.7; longitude = 51.4 }
        val event = Location("event").apply { latitude = 34.46; longitude = 46.16 }
        // The expected text is the platform's own Location.distanceTo in metres divided by 1000
        // with one decimal, so the row must match that distance to one decimal.
        assertEquals("%.1f km".format(here.distanceTo(event) / 1000), rowText(1, R.id.txtDistance))
    }

    @Test
    fun `with location off, or each provider off but the passive one, it offers the location settings`() {
        host.location(null, null)
        openList().permission(true).tap("OK")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.last().action)
        assertEquals("-", rowText(1, R.id.txtDistance))
        host.back()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        manager.setLocationEnabled(true)
        // Location stays on, but the GPS and network providers are off; the passive provider alone
        // still leads to the location-settings offer.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { manager.setProviderEnabled(it, false) }
        host.outside.clear()
        openList().tap("OK")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.last().action)
    }

    @Test
    fun `fixes still come after the screen is covered and uncovered`() {
        openList().permission(true).cover()
        host.location(35.7, 51.4).waitFor { rowText(1, R.id.txtDistance) != "-" }
    }

    @Test
    fun `a row's pin opens the map with both points in the camera and the magnitude on a marker tap`() {
        // The wait lets the first fix arrive before the map opens, so the user's position is
        // already known.
        openList().location(35.7, 51.4).permission(true).wait(1.0)
        list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_location).performClick()
        // The map is reached through a view whose tag is the GoogleMap, searched across every
        // window root.
        host.waitFor { it.find("Close") != null && it.roots().flatMap(it::views).any { v -> v.tag is GoogleMap } }.wait(0.5)
        val map = host.roots().flatMap(host::views).first { it.tag is GoogleMap }.tag as GoogleMap
        val pin = map.markers.first()
        assertEquals(80, pin.icon.bitmap.width)
        assertEquals(96, pin.icon.bitmap.height)
        // The map must hold two markers, and its camera bounds must contain both the event's pin
        // and the user's 35.7, 51.4.
        assertEquals(2, map.markers.size)
        assertTrue(map.cameraBounds.contains(pin.position) && map.cameraBounds.contains(LatLng(35.7, 51.4)))
        assertTrue(map.isMyLocationEnabled)
        host.tapMarker()
        // The info window shows the magnitude followed by a unit label and a trailing space.
        assertEquals("6.3 ریشتر ", (map.infoWindow as TextView).text.toString())
        host.tap("Close")
        assertNull(host.find("Close"))
    }

    @Test
    fun `a first fix after the map is fitted fits the user in too`() {
        // No location is set before the map fits its camera, so the fix in the last step is the
        // first one.
        openList().permission(true).wait(1.0)
        list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_location).performClick()
        host.waitFor { it.roots().flatMap(it::views).any { v -> (v.tag as? GoogleMap)?.cameraBounds != null } }
        val map = host.roots().flatMap(host::views).first { it.tag is GoogleMap }.tag as GoogleMap
        host.location(35.7, 51.4).waitFor { map.cameraBounds.contains(LatLng(35.7, 51.4)) }
    }

    @Test
    fun `about shows two tabs in the app's font, tab 1 first, TAB_NUMBER picks one, and the settings icon`() {
        host.launch(AboutUsActivity::class.java)
        val tabs = host.activity!!.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals("Next version", tabs.getTabAt(0)!!.text)
        assertEquals("About us", tabs.getTabAt(1)!!.text)
        // The label is reached through the TabLayout's internals: its first child holds the tab
        // views, and the first TextView inside the first tab is the label.
        val label = ((tabs.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).let { tab ->
            (0 until tab.childCount).map(tab::getChildAt).filterIsInstance<TextView>().first()
        }
        assertEquals(ResourcesCompat.getFont(host.activity!!, R.font.iran_sans_medium), label.typeface)
        // The new intent goes to the activity already shown, and the assertion reads the same
        // TabLayout, so the running screen switches tabs in place.
        host.activity!!.startActivity(Intent(host.activity, AboutUsActivity::class.java).putExtra(AboutUsActivity.TAB_NUMBER, 0))
        host.tick()
        assertEquals(0, tabs.selectedTabPosition)
        host.tap("Settings")
        assertTrue(host.activity is SettingssActivity)
    }

    @Test
    fun `the next version tab lists ten bulleted features, the tenth bold red`() {
        host.launch(AboutUsActivity::class.java).tap("Next version").wait(0.5)
        val text = host.activity!!.findViewById<TextView>(R.id.tvFirstText).text as Spanned
        assertEquals(10, text.getSpans(0, text.length, BulletSpan::class.java).size)
        // The tenth feature is the last line once trailing whitespace is trimmed; its first
        // character carries the spans checked next.
        val tenth = text.toString().trimEnd().substringAfterLast('\n')
        val start = text.toString().lastIndexOf(tenth)
        assertEquals(Color.RED, text.getSpans(start, start + 1, ForegroundColorSpan::class.java).single().foregroundColor)
        assertEquals(1, text.getSpans(start, start + 1, StyleSpan::class.java).single().style)
        // The first character has no colour span, so the red does not cover the whole text.
        assertEquals(0, text.getSpans(0, 1, ForegroundColorSpan::class.java).size)
    }

    @Test
    fun `TAB_NUMBER picks its tab, none picks tab 1, an unknown one leaves the first`() {
        // In these cases, no extra gives tab 1, 0 and 1 select themselves, and 7, which has no
        // tab, leaves tab 0 selected.
        mapOf<Int?, Int>(null to 1, 0 to 0, 1 to 1, 7 to 0).forEach { (extra, expected) ->
            val intent = Intent(RuntimeEnvironment.getApplication(), AboutUsActivity::class.java)
            extra?.let { intent.putExtra(AboutUsActivity.TAB_NUMBER, it) }
            val about = Robolectric.buildActivity(AboutUsActivity::class.java, intent).setup().get()
            assertEquals("TAB_NUMBER $extra", expected, about.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        }
    }

    @Test
    fun `OnSingleClickListener drops clicks 800 ms or less after the last one`() {
        var clicks = 0
        val listener = object : OnSingleClickListener() {
            override fun onOneClick(v: View) {
                clicks++
            }
        }
        val view = View(RuntimeEnvironment.getApplication())
        // The clock is first moved 1 s forward so that the first click counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        listener.onClick(view)
        ShadowSystemClock.advanceBy(Duration.ofMillis(800))
        listener.onClick(view)
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        // This click comes only 500 ms after the dropped click, though 1300 ms after the counted
        // one, and is still dropped, so the gap runs from the last click of any kind.
        listener.onClick(view)
        assertEquals(1, clicks)
        ShadowSystemClock.advanceBy(Duration.ofMillis(801))
        // 801 ms after the dropped click this one counts; the null-view click right after it is
        // dropped.
        listener.onClick(view)
        listener.onClick(null)
        assertEquals(2, clicks)
    }
}
