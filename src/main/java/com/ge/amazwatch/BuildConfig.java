package com.ge.amazwatch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ge.amazwatch";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 63;
    public static final String VERSION_NAME = "2.7.1";
}
