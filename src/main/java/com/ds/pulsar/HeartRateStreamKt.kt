package com.ds.pulsar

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
