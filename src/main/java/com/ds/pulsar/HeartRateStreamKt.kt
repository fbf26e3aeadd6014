package com.ds.pulsar

/**
 * Created once on first access, thread-safely, then shared by every caller.
 */
val heartRateStream by lazy { HeartRateStream() }
