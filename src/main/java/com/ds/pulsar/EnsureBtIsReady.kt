package com.ds.pulsar

import androidx.compose.runtime.Composable

/**
 * Pass a Composable that will be displayed when bluetooth is ready.
 * When Bluetooth is not ready, this composable will ask for the required permissions and for enabling bluetooth.
 */
@Composable
fun WhenBtIsReady(whenBtIsReady: @Composable () -> Unit) {
    // Permissions are checked first, so EnsureBtIsOn is composed only after they are granted.
    EnsurePermissionsGranted {
        EnsureBtIsOn(
            whenOn = {
                whenBtIsReady()
            },
        )
    }
}
