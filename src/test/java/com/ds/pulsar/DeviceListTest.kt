/*
 * Starts with no sensor picked, so the main screen's pulse reader navigates to the device list,
 * then feeds scan results and taps one. A device that advertises twice must appear once, an
 * unnamed device is listed by its address, and only the tapped device gets a GATT connection.
 */
package com.ds.pulsar

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ds.pulsar.stubs.StandInSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DeviceListTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsEachSensorOnceAndConnectsToThePickedOne() {
        startPulsar()
        // waitForIdle lets the pulse reader's LaunchedEffect navigate before the route is read.
        compose.waitForIdle()
        assertEquals("device list", navController.currentDestination?.route)
        val named = StandInSensor("Polar H10", "00:11:22:33:44:55")
        val unnamed = StandInSensor(null, "66:77:88:99:AA:BB")
        named.advertise()
        unnamed.advertise()
        named.advertise()
        compose.onAllNodesWithText("Polar H10").assertCountEquals(1)
        compose.onNodeWithText("66:77:88:99:AA:BB").performClick()
        compose.onNodeWithText("Hide").assertIsDisplayed()
        assertEquals(unnamed.device, unnamed.gatt?.device)
        assertNull(named.gatt)
    }
}
