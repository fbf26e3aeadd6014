/*
 * Tracks whether the activity is in picture-in-picture mode and enters that mode with a window
 * shaped to the digits. The listener, registered by rememberPictureInPictureState, copies each
 * mode change into isInPictureInPicture, which is Compose state, so readers recompose. Callers
 * store the digits' layout coordinates in digitsBounds before calling enter().
 */
package com.ds.pulsar

import android.content.pm.PackageManager
import android.graphics.Rect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.app.PictureInPictureParamsCompat
import androidx.core.util.Consumer

class PictureInPictureState internal constructor(private val activity: MainActivity?) {

    /**
     * With no activity the feature is taken as supported.
     */
    val supported: Boolean =
        activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) ?: true

    /**
     * Starts from the activity's current mode, so a state created inside the floating window reads
     * true.
     */
    var isInPictureInPicture: Boolean by mutableStateOf(activity?.isInPictureInPictureMode ?: false)
        private set

    internal val modeChangedListener = Consumer<PictureInPictureModeChangedInfo> { info ->
        isInPictureInPicture = info.isInPictureInPictureMode
    }

    var digitsBounds: LayoutCoordinates? = null

    fun enter() {
        // Without an activity, enter does nothing.
        val host = activity ?: return
        val builder = PictureInPictureParamsCompat.Builder()
        // Detached coordinates are skipped, so the params then carry no aspect ratio or source
        // hint.
        digitsBounds?.takeIf { it.isAttached }?.let { coords ->
            builder.setAspectRatio(aspectRatioOf(coords.size.width, coords.size.height))
            val rect = coords.boundsInWindow()
            builder.setSourceRectHint(
                Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
            )
        }
        val params = builder.build()
        // The params are stored on the activity as well as passed to the enter call.
        host.setPictureInPictureParams(params)
        host.enterPictureInPictureMode(params)
    }
}
