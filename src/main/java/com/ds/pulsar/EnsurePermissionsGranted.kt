/*
 * Gates composable content behind Bluetooth, Bluetooth-admin and fine-location runtime
 * permissions. It remembers one state object for all three permissions. AnimatedContent then shows
 * either a prompt with a request button or the caller's content once every permission is granted.
 * Granting updates that state, which recomposes and animates to the granted branch.
 */
package com.ds.pulsar

import android.Manifest
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * Pass a lambda that will be invoked only after the required permissions to use bluetooth has been granted
 * Otherwise a permission request UI will be shown
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun EnsurePermissionsGranted(whenGranted: @Composable () -> Unit) {
    // Remembered across recompositions, so the grant status persists and the request launcher
    // stays bound to the same three permissions.
    val requiredPermissions = rememberMultiplePermissionsState(
        listOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ),
    )

    // Keyed on a single Boolean, so the animation runs only when the all-granted result flips;
    // partial grants keep the prompt visible.
    AnimatedContent(targetState = requiredPermissions.allPermissionsGranted) {
        if (!it) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = "The permissions are required for this app to function.",
                    modifier = Modifier
                        .padding(10.dp),
                )
                ElevatedButton(
                    onClick = { requiredPermissions.launchMultiplePermissionRequest() },
                ) {
                    Text("Give permissions")
                }
            }

        } else {
            whenGranted()
        }
    }
}
