// Stand-in for the device that runs the app (see Host): the README's start command runs this
// under Robolectric, with the steps of the -Dsteps property, e.g. "wait 3; tap Retry; wait 3".
package com.landatro.richter.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        val host = Host().launch()
        System.getProperty("steps", "wait 4").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val command = step.substringBefore(' ')
            val argument = step.substringAfter(' ', "")
            when (command) {
                "wait" -> host.wait(argument.toDouble())
                "tap" -> host.tap(argument)
                "back" -> host.back()
                else -> throw IllegalArgumentException("unknown step: $step")
            }
        }
    }
}
