/*
 * Walks the whole flow in one test: an advertisement fills the device list, a tap picks the
 * sensor, the sensor accepts the connection, and three readings reach the main screen. Native
 * graphics mode lets the decor view draw into a real bitmap, which is saved as a PNG.
 */
package com.ds.pulsar

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ds.pulsar.stubs.StandInSensor
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (`mvn test -Dtest=RunPulsar`; a plain `mvn test` leaves it out): does the host's part
 * beside the stand-in sensor, then writes screenshots of the device list and the main screen to target/.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunPulsar {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The view is drawn on the main thread through onActivity, at its laid-out size. The quality
     * argument of 100 is ignored for lossless PNG.
     */
    private fun ActivityScenario<MainActivity>.screenshot(name: String) = onActivity {
        val view = it.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        println("Wrote target/$name.png")
    }

    @Test
    fun run() {
        val scenario = startPulsar()
        val sensor = StandInSensor("Stand-in heart rate sensor", "00:11:22:33:44:55")
        sensor.advertise()
        compose.onNodeWithText("Stand-in heart rate sensor").assertExists()
        scenario.screenshot("device-list")
        compose.onNodeWithText("Stand-in heart rate sensor").performClick()
        compose.waitUntil { sensor.gatt != null }
        sensor.acceptConnection()
        for (bpm in listOf(68, 71, 75)) {
            // waitForIdle lets the app finish discovery and enable notifications first. Before
            // that, send returns false and notifies nothing.
            compose.waitForIdle()
            sensor.send(bpm)
            println("Sensor sent $bpm bpm")
        }
        compose.onNodeWithText("75").assertExists()
        scenario.screenshot("main-screen")
    }
}
