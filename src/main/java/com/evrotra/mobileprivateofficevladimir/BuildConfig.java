package com.evrotra.mobileprivateofficevladimir;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String APPLICATION_ID = "com.evrotra.mobileprivateofficevladimir";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "2.80";
}
