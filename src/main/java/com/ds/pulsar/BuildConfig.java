package com.ds.pulsar;

/**
 * Build config constants for Pulsar.
 */
public final class BuildConfig {
    public static final boolean DEBUG              = false;
    public static final String  APPLICATION_ID     = "ds.pulsar";
    public static final String  BUILD_TYPE         = "release";
    public static final String  VERSION_NAME       = "1.3";
    public static final int     VERSION_CODE       = 4;
}
