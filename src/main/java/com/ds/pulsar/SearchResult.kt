package com.ds.pulsar

/**
 * How the expedition for the sensor's heart rate measurement ended: [Success] or [Failure]
 */
interface SearchResult
