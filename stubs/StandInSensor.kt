/*
 * Stand-in heart rate sensor: a plain replacement for the Bluetooth LE device that Pulsar reads, used by
 * the tests and the start command under Robolectric. It is no real sensor: it drives Robolectric's
 * Bluetooth shadows to advertise, accept the app's connection and offer the Heart Rate service, and it
 * encodes the readings it is given as a sensor does.
 */
package com.ds.pulsar.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.SystemClock
import com.ds.pulsar.HeartRateStream.Companion.CLIENT_CHARACTERISTIC_CONFIG
import com.ds.pulsar.HeartRateStream.Companion.HEART_RATE_MEASUREMENT
import com.ds.pulsar.HeartRateStream.Companion.HEART_RATE_SERVICE
import com.ds.pulsar.uuid
import org.robolectric.Shadows.shadowOf

/**
 * A sensor named [name] (none when null) at [address], with the Heart Rate service unless [hasHeartRateService] is false
 */
class StandInSensor(name: String?, address: String, private val hasHeartRateService: Boolean = true) {

    private val adapter = BluetoothAdapter.getDefaultAdapter()
    val device: BluetoothDevice = adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }

    private val measurement = BluetoothGattCharacteristic(
        HEART_RATE_MEASUREMENT.uuid,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        0,
    )
    private val config = BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG.uuid, BluetoothGattDescriptor.PERMISSION_WRITE)

    private companion object {
        const val BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb"
    }

    /** The app's connection, once it has asked for one */
    val gatt: BluetoothGatt? get() = shadowOf(device).bluetoothGatts.lastOrNull()

    /** Sends one advertisement: scans running now, and those started later, find the sensor */
    fun advertise() {
        val result = ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** Accepts the connection that the app asked for, offering the sensor's services */
    fun acceptConnection() {
        val gatt = shadowOf(gatt!!)
        if (hasHeartRateService) {
            measurement.addDescriptor(config)
            gatt.addDiscoverableService(
                BluetoothGattService(HEART_RATE_SERVICE.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                    .apply { addCharacteristic(measurement) },
            )
            gatt.allowCharacteristicNotification(measurement)
        } else {
            // Without it the sensor still offers its Battery service
            gatt.addDiscoverableService(BluetoothGattService(BATTERY_SERVICE.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY))
        }
        gatt.notifyConnection(device.address)
    }

    /**
     * Notifies one reading: a flags byte, then the bpm as an unsigned 8-bit value, or 16-bit
     * little-endian (flags bit 0 set) when it does not fit in 8 bits. Sends nothing, and returns
     * false, until the app has enabled notifications.
     */
    fun send(bpm: Int): Boolean {
        val gatt = gatt ?: return false
        if (!config.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return false
        val value = if (bpm > 0xff) byteArrayOf(1, bpm.toByte(), (bpm shr 8).toByte()) else byteArrayOf(0, bpm.toByte())
        measurement.value = value
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, value)
        return true
    }

    /** Drops the connection, as a sensor does when it goes out of range */
    fun disconnect() = shadowOf(gatt!!).notifyDisconnection(device.address)
}
