package com.ds.pulsar

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Pass a lambda that will be invoked only while bluetooth is on
 * Otherwise the system is asked to turn it on, and a retry UI is shown when the user refuses
 */
@Composable
fun EnsureBtIsOn(whenOn: @Composable () -> Unit) {
    var isOn by remember { mutableStateOf(btAdapter.isEnabled) }
    var refused by remember { mutableStateOf(false) }
    val enableBt = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The app turned Bluetooth on, so it offers to turn it off again on exit.
            gotToAskAboutDisablingBt = true
            isOn = true
        } else {
            refused = true
        }
    }
    val askToEnable = { enableBt.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) }

    LaunchedEffect(null) {
        if (!isOn) askToEnable()
    }

    AnimatedContent(targetState = isOn) {
        if (it) {
            whenOn()
        } else if (refused) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = "Bluetooth is required for this app to function.",
                    modifier = Modifier
                        .padding(10.dp),
                )
                ElevatedButton(onClick = askToEnable) {
                    Text("Turn Bluetooth on")
                }
            }
        }
    }
}
