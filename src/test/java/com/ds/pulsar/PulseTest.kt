/*
 * Starts the app with a sensor picked, lets StandInSensor accept the GATT connection, then checks
 * what the main screen shows for readings and failures. Each reading travels from the sensor's
 * notification through HeartRateStream's event channel to the pulse text. A reading of 300 needs
 * the 16-bit form, and leaving the activity must close the connection.
 */
package com.ds.pulsar

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ds.pulsar.stubs.StandInSensor
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PulseTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Starts the app with the sensor picked, and lets the sensor accept the connection */
    private fun connect(sensor: StandInSensor) = startPulsar(sensor = sensor.device).also {
        // The app connects from a LaunchedEffect, so the sensor can accept only once that
        // connection exists.
        compose.waitUntil { sensor.gatt != null }
        sensor.acceptConnection()
        compose.waitForIdle()
    }

    private fun StandInSensor.shows(bpm: Int) {
        // send returns false until the app has written the notification descriptor, so this also
        // checks that notifications were enabled.
        assertTrue(send(bpm))
        compose.onNodeWithText("$bpm").assertIsDisplayed()
    }

    @Test
    fun showsEachReadingThenClosesTheConnectionWhenLeft() {
        val sensor = StandInSensor("Pulse", "00:11:22:33:44:55")
        val scenario = connect(sensor)
        sensor.shows(72)
        sensor.shows(140)
        scenario.close()
        assertTrue(shadowOf(sensor.gatt).isClosed)
    }

    @Test
    fun shows16BitReadings() {
        val sensor = StandInSensor("Pulse", "00:11:22:33:44:55")
        connect(sensor)
        sensor.shows(300)
    }

    @Test
    fun sensorWithoutHeartRateServiceShowsTheFailure() {
        connect(StandInSensor("Thermometer", "00:11:22:33:44:55", hasHeartRateService = false))
        compose.onNodeWithText("The sensor has no heart rate service").assertIsDisplayed()
    }

    @Test
    fun lostConnectionShowsTheFailure() {
        val sensor = StandInSensor("Pulse", "00:11:22:33:44:55")
        connect(sensor)
        sensor.shows(72)
        sensor.disconnect()
        compose.onNodeWithText("Lost the connection to the sensor").assertIsDisplayed()
    }
}
