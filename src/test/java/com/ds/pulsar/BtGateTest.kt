/*
 * Checks the Bluetooth gate and the main screen's buttons under Robolectric, whose shadows answer
 * the app's enable request and hold the adapter state. Every test starts with a sensor already
 * picked, so readPulse connects instead of opening the device list, and the main screen stays
 * shown.
 */
package com.ds.pulsar

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ds.pulsar.stubs.StandInSensor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BtGateTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val adapter = BluetoothAdapter.getDefaultAdapter()

    private fun start(btOn: Boolean) = startPulsar(btOn = btOn, sensor = StandInSensor("Pulse", "00:11:22:33:44:55").device)

    /** Answers the app's request to turn Bluetooth on */
    private fun answerEnableRequest(scenario: ActivityScenario<MainActivity>, accept: Boolean) = scenario.onActivity {
        // This consumes the next request started for a result, so a second call sees the request
        // from the retry button. The assertion fails if anything other than ACTION_REQUEST_ENABLE
        // was started.
        val request = shadowOf(it).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        // The adapter state changes before the result arrives, so the app sees Bluetooth on when
        // it handles RESULT_OK.
        shadowOf(adapter).setEnabled(accept)
        shadowOf(it).receiveResult(request, if (accept) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** Quits through the Exit dialog, whose box starts checked only when the app turned Bluetooth on */
    private fun quit(scenario: ActivityScenario<MainActivity>, appTurnedBtOn: Boolean) {
        compose.onNodeWithText("Exit").performClick()
        // The dialog's Checkbox is the only toggleable node. Its initial value comes from
        // gotToAskAboutDisablingBt.
        compose.onNode(isToggleable()).run { if (appTurnedBtOn) assertIsOn() else assertIsOff() }
        compose.onNodeWithText("Quit").performClick()
        // quit disables the adapter only when the box is checked, so Bluetooth ends up off exactly
        // when the app had turned it on.
        assertEquals(!appTurnedBtOn, adapter.isEnabled)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun acceptedRequestShowsTheContentAndQuitTurnsBluetoothOffAgain() {
        val scenario = start(btOn = false)
        answerEnableRequest(scenario, accept = true)
        quit(scenario, appTurnedBtOn = true)
    }

    @Test
    fun quitLeavesOnTheBluetoothThatTheAppDidNotTurnOn() = quit(start(btOn = true), appTurnedBtOn = false)

    @Test
    fun refusedRequestSaysSoAndAsksAgain() {
        val scenario = start(btOn = false)
        answerEnableRequest(scenario, accept = false)
        compose.onNodeWithText("Bluetooth is required for this app to function.").assertIsDisplayed()
        compose.onNodeWithText("Turn Bluetooth on").performClick()
        answerEnableRequest(scenario, accept = true)
        compose.onNodeWithText("Hide").assertIsDisplayed()
    }

    @Test
    fun hideMovesTheTaskToTheBack() {
        val scenario = start(btOn = true)
        compose.onNodeWithText("Hide").performClick()
        scenario.onActivity { assertTrue(shadowOf(it).isTaskMovedToBack) }
    }

    @Test
    fun stopwatchRunsPausesAndResets() {
        start(btOn = true)
        // The play/pause button shows only an icon, so it is the one clickable node without text.
        // hasText with an empty substring matches every node that has any text.
        val playPause = compose.onAllNodes(hasClickAction()).filterToOne(!hasText("", substring = true))
        // The stopwatch counts wall-clock seconds and shows them each second of the compose clock
        val shownTime = { wallClockMillis: Long ->
            Thread.sleep(wallClockMillis)
            compose.mainClock.advanceTimeBy(1000)
            compose.onNode(hasText(":", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        }
        // This starts the stopwatch. More than a wall-clock second passes before the next tick, so
        // the shown time must leave zero.
        playPause.performClick()
        assertNotEquals("00:00:00", shownTime(1100))
        playPause.performClick()
        // After the pause, the first tick fixes the shown value, and later ticks must repeat it
        // however much wall-clock time passes.
        val paused = shownTime(0)
        assertEquals(paused, shownTime(1100))
        // Reset while paused clears accumulatedTime, so the next tick shows zero.
        compose.onNodeWithText("Reset").performClick()
        assertEquals("00:00:00", shownTime(0))
    }
}
