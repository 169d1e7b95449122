package com.calravex.cookingtimer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calravex.cookingtimer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "play";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "2.0.1";
}
