package com.ds.pulsar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.EaseInOutQuad
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ds.pulsar.ui.theme.PulsarTheme

// Wrapped in a singleton to allow for caching between compose recompositions
object ComposableSingletonsMainActivity {

    // Builder where all the navigable screens are defined
    private fun graphBuilder(): NavGraphBuilder.() -> Unit = {
        val spec = tween<IntOffset>(easing = EaseInOutQuad, durationMillis = 700)
        composable(
            route = "main",
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, spec) },
            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, spec) },
            content = mainRoute
        )
        composable(
            route = "device list",
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, spec) },
            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, spec) },
            content = deviceListRoute
        )
    }

    // Function displayed on the root navigated screen
    internal val mainRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MainUI()
    }

    // Function displayed on the device list screen
    internal val deviceListRoute: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DeviceDiscoverScreen()
    }

    // Determines which function to display i.e. the standard settings page or the device picker page
    internal val navHost: @Composable () -> Unit = {
        navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = "main",
            builder = graphBuilder()
        )
    }

    /**
     * Reads MaterialTheme.colorScheme, so it must run inside PulsarTheme (appContent) to pick up the
     * app's background color, then hosts the navigation from navHost.
     */
    internal val surface: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, content = navHost)
    }

    /**
     * Outermost wrapper: theme, then full-size surface, then NavHost.
     */
    internal val appContent: @Composable () -> Unit = {
        PulsarTheme(content = surface)
    }

    /**
     * Same content as mainRoute but without the AnimatedContentScope receiver, so it can be passed
     * where a plain composable is expected.
     */
    internal val plainMainUI: @Composable () -> Unit = {
        MainUI()
    }

    /**
     * The label is followed by an 8.dp gap; requiredWidth keeps that gap at 8.dp even when the
     * row's constraints would shrink it.
     */
    internal val contrastLabel: @Composable RowScope.() -> Unit = {
        Text("Contrast:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * steps counts the stops between the ends, so 5 steps over 0f..6f gives 7 positions, 0 through
     * 6, one apart.
     */
    internal val contrastSlider: @Composable RowScope.() -> Unit = {
        Slider(
            value = 0f,
            onValueChange = {},
            steps = 5,
            valueRange = 0f..6f
        )
    }
    internal val priorityLabel: @Composable RowScope.() -> Unit = {
        Text("Priority:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * Same 7-position 0..6 slider as contrastSlider.
     */
    internal val prioritySlider: @Composable RowScope.() -> Unit = {
        Slider(
            value = 0f,
            onValueChange = {},
            steps = 5,
            valueRange = 0f..6f
        )
    }
    internal val sonificationLabel: @Composable RowScope.() -> Unit = {
        Text("Sonification:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * Takes BoxWithConstraintsScope rather than RowScope, so it goes in a constrained box, not a
     * settings row.
     */
    internal val sonificationSlider: @Composable BoxWithConstraintsScope.() -> Unit = {
        Slider(
            value = 0f,
            onValueChange = {},
            steps = 5,
            valueRange = 0f..6f
        )
    }
    /**
     * Shows MainUI() directly, with no theme, surface or navigation around it.
     */
    internal val bareMainUI: @Composable () -> Unit = {
        MainUI()
    }
}
