package com.selrelor.dayango;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.selrelor.dayango";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 274432;
  public static final String VERSION_NAME = "1.03.00.00";
  public static final boolean DEBUG_MODE = false;
}
