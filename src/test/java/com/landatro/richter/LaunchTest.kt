package com.landatro.richter

import com.landatro.richter.host.Host
import com.landatro.richter.presentation.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun `J1 J3 the app starts and, with no API server, the splash offers a retry`() {
        System.setProperty("api.baseUrl", "http://127.0.0.1:9/api/v1/")
        val host = Host(print = false).launch()
        assertTrue(RuntimeEnvironment.getApplication() is ZelzelehNegarApp)
        assertEquals(SplashActivity::class.java, host.activity!!.javaClass)
        host.waitFor { it.find("Retry") != null }
        assertTrue(host.screen(), host.find("Could not connect to the server") != null)
    }
}
