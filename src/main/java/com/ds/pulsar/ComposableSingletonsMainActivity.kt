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
            content = lambda_1
        )
        composable(
            route = "device list",
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, spec) },
            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, spec) },
            content = lambda_2
        )
    }

    // Function displayed on the root navigated screen
    internal val lambda_1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MainUI()
    }

    // Function displayed on the device list screen
    internal val lambda_2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DeviceDiscoverScreen()
    }

    // Determines which function to display i.e. the standard settings page or the device picker page
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_3: @Composable () -> Unit = {
        navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = "main",
            builder = graphBuilder()
        )
    }

    /**
     * Reads MaterialTheme.colorScheme, so it must run inside PulsarTheme (lambda_5) to pick up the
     * app's background color, then hosts the navigation from lambda_3.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_4: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, content = lambda_3)
    }

    /**
     * Outermost wrapper: theme, then full-size surface, then NavHost.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_5: @Composable () -> Unit = {
        PulsarTheme(content = lambda_4)
    }

    /**
     * Same content as lambda_1 but without the AnimatedContentScope receiver, so it can be passed
     * where a plain composable is expected.
     */
    internal val lambda_6: @Composable () -> Unit = {
        MainUI()
    }

    /**
     * The label is followed by an 8.dp gap; requiredWidth keeps that gap at 8.dp even when the
     * row's constraints would shrink it.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_7: @Composable RowScope.() -> Unit = {
        Text("Contrast:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * steps counts the stops between the ends, so 5 steps over 0f..6f gives 7 positions, 0 through
     * 6, one apart.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Slider(
            value = 0f,
            onValueChange = {},
            steps = 5,
            valueRange = 0f..6f
        )
    }
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_9: @Composable RowScope.() -> Unit = {
        Text("Priority:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * Same 7-position 0..6 slider as lambda_8.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_10: @Composable RowScope.() -> Unit = {
        Slider(
            value = 0f,
            onValueChange = {},
            steps = 5,
            valueRange = 0f..6f
        )
    }
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_11: @Composable RowScope.() -> Unit = {
        Text("Sonification:", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.requiredWidth(8.dp))
    }
    /**
     * Takes BoxWithConstraintsScope rather than RowScope, so it goes in a constrained box, not a
     * settings row.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_12: @Composable BoxWithConstraintsScope.() -> Unit = {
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
    @Suppress("ktlint:standard:function-naming")
    internal val lambda_13: @Composable () -> Unit = {
        MainUI()
    }
}
