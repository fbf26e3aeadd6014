package com.ds.pulsar

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.channels.Channel

/**
 * Reads the beats per minute of the picked Bluetooth LE heart rate sensor
 */
class HeartRateStream {

    /** The sensor picked on the device list, null until one is picked */
    var sensor: BluetoothDevice? = null

    /**
     * Connects to the sensor, finds its heart rate measurement, enables its notifications and passes
     * each reading to onPulse. Returns the Failure that ends it; the connection is closed when it
     * ends or is cancelled.
     */
    suspend fun read(onPulse: (Int) -> Unit): Failure {
        // Gatt callbacks come on a binder thread: they hand the search result, readings and failures on here.
        val events = Channel<Any>(Channel.UNLIMITED)
        val gatt = sensor!!.connectGatt(activity, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (status != BluetoothGatt.GATT_SUCCESS) events.trySend(Failure("Connection failed (status $status)"))
                else if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices()
                else if (newState == BluetoothProfile.STATE_DISCONNECTED) events.trySend(Failure("Lost the connection to the sensor"))
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val measurement = gatt.getService(HEART_RATE_SERVICE.uuid)?.getCharacteristic(HEART_RATE_MEASUREMENT.uuid)
                events.trySend(measurement?.let { Success(it) } ?: Failure("The sensor has no heart rate service"))
            }

            // Android 12 and older call this form; newer ones call it from the 3-argument form
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                events.trySend(bpmOf(characteristic.value))
            }
        })
        try {
            val found = events.receive()
            if (found !is Success) return found as Failure
            gatt.setCharacteristicNotification(found.measurement, true)
            val config = found.measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG.uuid)
            config.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(config)
            while (true) {
                when (val event = events.receive()) {
                    is Int -> onPulse(event)
                    is Failure -> return event
                }
            }
        } finally {
            gatt.close()
        }
    }

    companion object {
        const val HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb"
        const val HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb"
        const val CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"

        /**
         * Flags bit 0 clear: the bpm is an unsigned 8-bit value at offset 1; set: unsigned 16-bit little-endian.
         */
        fun bpmOf(measurement: ByteArray): Int {
            val low = measurement[1].toInt() and 0xff
            return if (measurement[0].toInt() and 1 == 0) low else low or (measurement[2].toInt() and 0xff shl 8)
        }
    }
}

/**
 * Created once on first access, thread-safely, then shared by every caller.
 */
val heartRateStream by lazy { HeartRateStream() }

/**
 * Opens the device list while no sensor is picked; else reads the sensor's pulse until the caller is
 * cancelled, and passes on why it stopped when the reading fails.
 */
suspend fun readPulse(onPulse: (Int) -> Unit, onMessage: (String) -> Unit) {
    if (heartRateStream.sensor == null) navController.navigate("device list")
    else onMessage(heartRateStream.read(onPulse).why)
}
