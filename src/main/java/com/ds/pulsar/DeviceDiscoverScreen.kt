/*
 * Fills a remembered snapshot-state list from a Bluetooth LE scan that runs only while this
 * composable is in composition, and shows the list as tappable rows. Each addition from the scan
 * callback recomposes the LazyColumn. A tap stores the device in the shared heartRateStream and
 * pops the back stack, so the screen that opened the list can start reading from that device.
 */
package com.ds.pulsar

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Scans for Bluetooth LE devices while shown and lists each once; the tapped one becomes the sensor.
 */
@Composable
fun DeviceDiscoverScreen() {
    val devices = remember { mutableStateListOf<BluetoothDevice>() }

    // The constant key starts the scan once each time this enters composition. onDispose stops it
    // with the same callback object that started it, so the scan never outlives the screen.
    DisposableEffect(null) {
        val scanner = btAdapter.bluetoothLeScanner
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // Devices advertise repeatedly; BluetoothDevice equality is by address.
                if (result.device !in devices) devices += result.device
            }
        }
        scanner.startScan(callback)
        onDispose { scanner.stopScan(callback) }
    }

    LazyColumn {
        items(devices) { device ->
            Text(
                text = device.name ?: device.address,
                fontSize = 22.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        heartRateStream.sensor = device
                        navController.popBackStack()
                    }
                    .padding(16.dp),
            )
        }
    }
}
