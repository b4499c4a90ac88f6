package com.telrodor.simplitecapp;

/**
 * Class file for Build settings
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telrodor.simplitecapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "telrodor";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "1.1.0.14";
}
