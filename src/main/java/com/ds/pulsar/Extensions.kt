/*
 * Conversion helpers: text to UUID, and an sp count to dp using the system font scale.
 */
package com.ds.pulsar

import android.content.res.Resources
import androidx.compose.ui.unit.dp
import java.util.UUID

val String.uuid: UUID get() = UUID.fromString(this)

val Int.spToDp get() = (this * Resources.getSystem().displayMetrics.run { scaledDensity / density }).dp
