package com.belbevio.score;

/**
 * The score module's build flags, as its build would generate them. DEBUG is off in the shipped
 * build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
