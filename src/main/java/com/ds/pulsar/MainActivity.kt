/*
 * Holds the app-wide globals that the screens read. onCreate sets activity and btAdapter before
 * setContent, because composition reads them. Reading any lateinit global before it is assigned
 * throws.
 */
package com.ds.pulsar

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

lateinit var activity: MainActivity
lateinit var btAdapter: BluetoothAdapter
lateinit var navController: NavHostController

/**
 * True once the app itself turned Bluetooth on, so the Exit dialog offers to turn it off again.
 */
var gotToAskAboutDisablingBt = false

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        // The !! throws when the system returns no BluetoothManager service.
        btAdapter = getSystemService(BluetoothManager::class.java)!!.adapter
        setContent(content = ComposableSingletonsMainActivity.appContent)
    }
}

@Composable
fun MainUI() {
    // BoxWithConstraints gives MainScreen.content its maxWidth and maxHeight, which it uses to
    // size its fonts.
    WhenBtIsReady {
        BoxWithConstraints(modifier = Modifier.fillMaxSize(), content = MainScreen.content)
    }
}
