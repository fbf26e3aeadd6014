package com.ds.pulsar

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import androidx.test.core.app.ActivityScenario
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val permissions = arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)

/** Starts MainActivity as the launcher does, after this test's own permissions and Bluetooth state */
fun startPulsar(granted: Boolean = true, btOn: Boolean = true, sensor: BluetoothDevice? = null): ActivityScenario<MainActivity> {
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(btOn)
    // The app's globals outlive a test in Robolectric's class loader
    heartRateStream.sensor = sensor
    gotToAskAboutDisablingBt = false
    return ActivityScenario.launch(MainActivity::class.java)
}
