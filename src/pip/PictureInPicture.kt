/*
 * Computes a clamped aspect ratio for picture-in-picture, ties a PictureInPictureState to the
 * hosting activity's mode-change callbacks, and draws the digits-only layout shown in the floating
 * window. rememberPictureInPictureState keeps one state per activity and registers that state's
 * listener while it stays in composition. PictureInPictureUI hands DigitsBlock's layout
 * coordinates to its caller, which can store them in digitsBounds so that enter() shapes the
 * window to the digits.
 */
package com.ds.pulsar

import android.util.Rational
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.tooling.preview.Preview
import com.ds.pulsar.ui.theme.PulsarTheme
import kotlin.math.ceil
import kotlin.ranges.coerceIn

// Clamp to the aspect ratio range accepted for picture-in-picture, [1/2.39, 2.39].
private const val MAX_ASPECT = 2.39f
private const val MIN_ASPECT = 0.41841003f

internal fun aspectRatioOf(width: Int, height: Int): Rational {
    // Height zero gives Infinity, clamped to 2.39. Rounded up, so the minimum stays in range. Example:
    // 1080 x 1920 gives 0.5625, stored as 563/1000.
    val aspect = (width.toFloat() / height).coerceIn(MIN_ASPECT, MAX_ASPECT)
    return Rational(ceil(aspect * 1000).toInt(), 1000)
}

@Composable
fun rememberPictureInPictureState(): PictureInPictureState {
    // Null when the host is not MainActivity, such as in a preview, so the state then has no
    // activity to act on.
    val activity = LocalActivity.current as? MainActivity
    // Keyed on the activity, so a new activity instance gets a new state.
    val state = remember(activity) { PictureInPictureState(activity) }
    // Keyed on the state, so the listener is moved whenever remember produces a new state.
    DisposableEffect(state) {
        activity?.addOnPictureInPictureModeChangedListener(state.modeChangedListener)
        // The same listener instance is removed, so no callback outlives this state.
        onDispose { activity?.removeOnPictureInPictureModeChangedListener(state.modeChangedListener) }
    }
    return state
}

// Only the digits are shown in picture-in-picture.
@Composable
fun PictureInPictureUI(
    pulse: String,
    time: String,
    onDigitsBounds: (LayoutCoordinates) -> Unit = {},
) {
    DigitsBlock(
        pulse = pulse,
        time = time,
        modifier = Modifier.fillMaxSize(),
        onDigitsBounds = onDigitsBounds,
    )
}

@Preview(name = "Picture in Picture")
@Composable
fun PictureInPicturePreview() {
    PulsarTheme {
        PictureInPictureUI(pulse = "72", time = "11:25")
    }
}
