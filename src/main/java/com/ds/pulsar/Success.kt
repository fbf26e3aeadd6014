package com.ds.pulsar

import android.bluetooth.BluetoothGattCharacteristic

/**
 * The expedition ended in Success
 *
 * @property measurement the sensor's heart rate measurement characteristic
 */
class Success(val measurement: BluetoothGattCharacteristic) : SearchResult
