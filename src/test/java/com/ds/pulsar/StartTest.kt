/*
 * Checks startup. Without permissions the app prompts, requests exactly the three permissions in
 * startPulsar's list, and shows the main screen once they are granted. With permissions it opens
 * the main screen directly. spToDp is checked on an xhdpi screen.
 */
package com.ds.pulsar

import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ds.pulsar.stubs.StandInSensor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun withoutPermissionsAsksForAllThreeThenShowsTheContent() {
        val scenario = startPulsar(granted = false, sensor = StandInSensor("Pulse", "00:11:22:33:44:55").device)
        compose.onNodeWithText("The permissions are required for this app to function.").assertIsDisplayed()
        compose.onNodeWithText("Give permissions").performClick()
        scenario.onActivity {
            val request = shadowOf(it).lastRequestedPermission
            assertEquals(permissions.toSet(), request.requestedPermissions.toSet())
            // Robolectric records the request without granting anything, so the test grants the
            // permissions itself and then delivers the result to the activity by hand.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        }
        compose.onNodeWithText("Hide").assertIsDisplayed()
    }

    @Test
    fun startsIntoTheMainScreen() {
        startPulsar(sensor = StandInSensor("Pulse", "00:11:22:33:44:55").device)
        compose.onNodeWithText("Hide").assertIsDisplayed()
        compose.onNodeWithText("Exit").assertIsDisplayed()
        // Both the pulse and the time texts start as "---", so more than one node can match and
        // the first one is checked.
        compose.onAllNodesWithText("---")[0].assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun spToDpKeepsTheSizeOnADenseScreen() {
        // At the default font scale, scaledDensity equals density, so the ratio is 1 and 14 sp
        // maps to 14 dp whatever the screen density.
        assertEquals(14.dp, 14.spToDp)
    }
}
