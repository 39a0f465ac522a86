/*
 * Robolectric tests of the main events list. They launch MainActivity against the stub server,
 * then read the EQInformationRecyclerAdapter and the bound row views to check paging, refresh,
 * failure handling, row colours and expanding details. Every test starts from openList, which
 * waits until the first page is in.
 */
package com.landatro.richter

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.landatro.richter.domain.model.Response.Event
import com.landatro.richter.domain.model.Response.Location
import com.landatro.richter.domain.model.Response.Province
import com.landatro.richter.presentation.MainActivity
import com.landatro.richter.presentation.about_us.AboutUsActivity
import com.landatro.richter.presentation.adapter.EQInformationRecyclerAdapter
import com.landatro.richter.presentation.settings.SettingssActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * row throws if the position has no bound holder, so the tall screen and the scrolls before
 * reading the footer keep the rows under test bound.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class EventsListTest : AppTest() {
    private val list get() = host.activity!!.findViewById<RecyclerView>(R.id.recyclerView)
    private val adapter get() = list.adapter as EQInformationRecyclerAdapter

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()
    private fun showMore() = host.scroll(true).tap("Show more").waitFor { !adapter.showLoadingMoreInfo }

    @Before
    fun openList() {
        // More than two items means at least one event besides the header and footer.
        host.launch(MainActivity::class.java).waitFor { adapter.itemCount > 2 }
    }

    @Test
    fun `the first page shows a header, a row per event and a footer`() {
        // 32 is one header, 30 events and one footer; their view types are 0, 1 and 2.
        assertEquals(32, adapter.itemCount)
        assertEquals(0, adapter.getItemViewType(0))
        assertEquals(1, adapter.getItemViewType(30))
        assertEquals(2, adapter.getItemViewType(31))
        assertEquals("east of the city, Razavi Khorasan", text(1, R.id.txtArea))
        assertEquals("09:30:00", text(1, R.id.txtHours))
        assertEquals("2026-12-17", text(1, R.id.txtDate))
        assertEquals("24 km", text(1, R.id.txtDepth))
        assertEquals("6.3 Richter", text(1, R.id.txtIntensity))
        assertEquals("34.46", text(1, R.id.txtLatitude))
        assertEquals("46.16", text(1, R.id.txtLongitude))
        assertEquals("-", text(1, R.id.txtDistance))
    }

    @Test
    fun `rows are coloured by magnitude tier, each tier from its lower bound`() {
        val place = Location(Province("1", "P"), "A", 50.0, 30.0)
        // Magnitudes 6.0, 5.0, 4.0 and 3.0 sit exactly on each tier's lower bound and 2.9 just
        // below the lowest, so the expected colours run from the top tier down to white.
        adapter.informationList = arrayListOf(6.0, 5.0, 4.0, 3.0, 2.9).mapTo(ArrayList()) { Event("e$it", it, 10.0, "d", "t", place, "s") }
        adapter.notifyDataSetChanged()
        host.tick()
        val colours = listOf(R.color.xxx_danger_status, R.color.xx_danger_status, R.color.x_danger_status, R.color.danger_status, R.color.white)
        colours.forEachIndexed { i, colour ->
            val background = row(i + 1).findViewById<View>(R.id.constraint).background as ColorDrawable
            assertEquals("row ${i + 1}", ContextCompat.getColor(host.activity!!, colour), background.color)
        }
    }

    @Test
    fun `show more loads the events before the last one, with the spinner alone meanwhile, until the end hides it`() {
        // A second of latency keeps the request pending long enough to see the footer show only
        // its spinner.
        server.latencyMs = 1000
        host.scroll(true).tap("Show more")
        assertEquals(View.GONE, row(31).findViewById<View>(R.id.txtShowMore).visibility)
        assertEquals(View.VISIBLE, row(31).findViewById<View>(R.id.showMoreProgress).visibility)
        host.waitFor { !adapter.showLoadingMoreInfo }
        server.latencyMs = 0
        // The second page adds 30 events, so 32 + 30 = 62; the next page adds only 15, giving 77.
        assertEquals(62, adapter.itemCount)
        showMore()
        assertEquals(77, adapter.itemCount)
        val stamps = adapter.informationList.map { it.timeStamp }
        assertEquals(stamps.sortedDescending(), stamps)
        // 77 items less the header and footer leave 75 events, all with distinct time stamps, so
        // no page repeats the event it started from.
        assertEquals(75, stamps.toSet().size)
        host.scroll(true)
        assertEquals(View.GONE, row(76).findViewById<View>(R.id.txtShowMore).visibility)
    }

    @Test
    fun `pull to refresh reloads the first page`() {
        showMore()
        host.scroll(false).refresh().waitFor { adapter.itemCount == 32 }
        assertEquals("2026-12-17T09:30:00Z", adapter.informationList[0].timeStamp)
    }

    @Test
    fun `failures hide an empty list behind retry, else offer a snackbar with retry`() {
        server.stop()
        host.refresh().waitFor { it.find("Connection error") != null }
        // With the server down and items on screen, the failure leaves the 32 items in place.
        assertEquals(32, adapter.itemCount)
        host.scroll(true).tap("Show more").waitFor { !adapter.showLoadingMoreInfo }
        assertEquals(View.GONE, row(31).findViewById<View>(R.id.showMoreProgress).visibility)
        // Emptying the list makes the next failure show the retry button and hide the list instead
        // of the snackbar.
        adapter.informationList.clear()
        host.refresh().waitFor { it.activity!!.findViewById<View>(R.id.btnRetry).isShown }
        assertEquals(View.GONE, list.visibility)
        // serverUp starts a new stub server on the same port the app was given.
        serverUp()
        host.tap("Retry").waitFor { adapter.itemCount == 32 && list.isShown }
    }

    @Test
    fun `a tap opens a row's details, and opening another closes the first`() {
        val details = { position: Int -> row(position).findViewById<View>(R.id.llBottomLayout).isShown }
        row(1).findViewById<View>(R.id.constraint).performClick()
        host.tick()
        assertTrue(details(1))
        assertEquals("Less", text(1, R.id.txtShowLessMore))
        // Tapping a second row's More label opens that row and closes the first; tapping the open
        // row's body again closes it and resets its label.
        row(2).findViewById<View>(R.id.txtShowLessMore).performClick()
        host.tick()
        assertTrue(details(2) && !details(1))
        row(2).findViewById<View>(R.id.constraint).performClick()
        host.tick()
        assertTrue(!details(2) && text(2, R.id.txtShowLessMore) == "More")
    }

    @Test
    fun `the toolbar icons open settings and about`() {
        host.tap("Settings")
        assertTrue(host.activity is SettingssActivity)
        host.back().tap("About")
        assertNotNull(host.activity as? AboutUsActivity)
    }
}
