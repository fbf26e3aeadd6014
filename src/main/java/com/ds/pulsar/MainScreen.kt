/*
 * Draws a full-screen panel with a large pulse readout, a stopwatch and control buttons, sizing
 * its fonts from the surrounding box constraints on each composition. Pulse values and status
 * messages arrive through the readPulse callbacks, which start once from a LaunchedEffect. The
 * stopwatch state (iconNdx, startTime, accumulatedTime) survives recreation through
 * rememberSaveable and is shared by a one-second ticking loop and the Reset and play/pause
 * buttons. Exit opens a dialog whose checkbox decides whether quit disables the adapter before
 * finishing the task.
 */
package com.ds.pulsar

import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay
import kotlin.math.abs

/*
	Main screen content, laid out inside a BoxWithConstraints
*/

internal object MainScreen {

	val content: @Composable BoxWithConstraintsScope.() -> Unit = {
		val padding = 6.dp

		ElevatedButton(
			onClick = { activity.moveTaskToBack(true) },
			modifier = Modifier.align(Alignment.TopStart).padding(padding)
		) {
			Text("Hide")
		}

		var disableBt by remember { mutableStateOf(gotToAskAboutDisablingBt) }
		var showExitDialog by remember { mutableStateOf(false) }
		if (showExitDialog) {
			// The dialog is composed only while showExitDialog is true, and dismissing it clears
			// the flag; disableBt starts from gotToAskAboutDisablingBt and keeps its checked state
			// between openings.
			Dialog(onDismissRequest = { showExitDialog = false }) {
				Card {
					Column(modifier = Modifier.padding(16.dp)) {
						Row(verticalAlignment = Alignment.CenterVertically) {
							Checkbox(checked = disableBt, onCheckedChange = { disableBt = it })
							Text("Disable Bluetooth")
						}
						ElevatedButton(onClick = { quit(disableBt) }) {
							Text("Quit")
						}
					}
				}
			}
		}

		ElevatedButton(
			onClick = { showExitDialog = true },
			modifier = Modifier.align(Alignment.TopEnd).padding(padding)
		) {
			Text("Exit")
		}

		val isWide = maxWidth > maxHeight

		// Fit the font sizes to the available height, then shrink them if "0000" would not fit the width
		val displayMetrics = LocalContext.current.resources.displayMetrics
		val spScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100f, displayMetrics) / 100f
		val pixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight.value, displayMetrics)
		var availableSp = pixelHeight / spScale
		var pulseFontSize = 0f
		var timeFontSize = 0f
		val recalcTextSize = {
			pulseFontSize = availableSp * 0.5f
			timeFontSize = availableSp * 0.2f
		}
		recalcTextSize()
		val bounds = Rect()
		val paint = Paint()
		paint.textSize = pulseFontSize * spScale
		paint.getTextBounds("0000", 0, 4, bounds)
		val textWidth = abs(bounds.right - bounds.left)
		val pixelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidth.value, displayMetrics)
		if (pixelWidth < textWidth) {
			// Both sizes scale by the same factor, so their 5:2 ratio holds; for example, a 300 px
			// width against "0000" measuring 400 px scales availableSp by 0.75.
			availableSp *= pixelWidth / textWidth
			recalcTextSize()
		}

		Column(
			modifier = Modifier
				.fillMaxSize()
				.padding(top = if (isWide) 0.dp else padding + ButtonDefaults.MinHeight),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			// Both read "---" until the first pulse callback and the first tick of the timer loop
			// replace them.
			val pulse = remember { mutableStateOf("---") }
			val time = remember { mutableStateOf("---") }
			var message by remember { mutableStateOf("") }

			// The constant key runs this once while the content stays composed; recomposition does
			// not restart it.
			LaunchedEffect(null) {
				readPulse(
					onPulse = { pulse.value = it.toString() },
					onMessage = { message = it }
				)
			}

			val currentSeconds = { System.currentTimeMillis() / 1000 }
			// 0 while running (pause icon shown), 1 while stopped (play icon shown)
			var iconNdx by rememberSaveable { mutableStateOf(1) }
			// Whole epoch seconds, read only while running (iconNdx 0); play resets it, so a stale
			// value while stopped is harmless.
			var startTime by rememberSaveable { mutableStateOf(currentSeconds()) }
			var accumulatedTime by rememberSaveable { mutableStateOf(0L) }

			LaunchedEffect(null) {
				while (true) {
					// Example: 90 accumulated seconds plus a run started 30 seconds ago gives 120,
					// shown as "00:02:00"; hours are not wrapped, so past 99 they print with three
					// digits.
					val seconds = accumulatedTime + if (iconNdx == 0) currentSeconds() - startTime else 0L
					time.value = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
					// The text changes only here, so a Reset or pause shows up on the next tick,
					// up to a second later.
					delay(1000)
				}
			}

			Text(pulse.value, fontSize = pulseFontSize.sp)
			Text(time.value, fontSize = timeFontSize.sp)

			Row {
				val buttonModifier = Modifier.padding(horizontal = 32.dp, vertical = padding)
				// Restarting startTime while running makes the run count from zero; while stopped,
				// play will set it anyway.
				ElevatedButton(
					onClick = {
						accumulatedTime = 0L
						if (iconNdx == 0) startTime = currentSeconds()
					},
					modifier = buttonModifier
				) {
					Text("Reset")
				}

				val icons by remember { mutableStateOf(arrayOf(Icons.Default.Pause, Icons.Default.PlayArrow)) }
				// Pausing adds the current run to accumulatedTime before the index flips, and
				// resuming starts a fresh run; the modulo toggles the index between 0 and 1.
				ElevatedButton(
					onClick = {
						if (iconNdx == 0) accumulatedTime += currentSeconds() - startTime
						else startTime = currentSeconds()
						iconNdx = (iconNdx + 1) % icons.size
					},
					modifier = buttonModifier
				) {
					Icon(icons[iconNdx], contentDescription = null)
				}
			}

			// The message appears only once readPulse has reported non-empty text, fading in over
			// two seconds.
			AnimatedVisibility(
				visible = message.length > 0,
				modifier = Modifier.padding(padding),
				enter = fadeIn(tween(2000))
			) {
				Text(message)
			}
		}
	}

	/**
	 * The adapter is disabled only when the dialog checkbox was ticked, and the task is removed in
	 * either case.
	 */
	private fun quit(closeBt: Boolean) {
		if (closeBt) btAdapter.disable()
		activity.finishAndRemoveTask()
	}

}
