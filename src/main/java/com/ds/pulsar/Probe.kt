/*
 * Groups four float values, widths and heights for pulse and time, in one immutable holder.
 */
package com.ds.pulsar

private class Probe(
    val width: Float,
    val timeWidth: Float,
    val pulseHeight: Float,
    val timeHeight: Float,
)
