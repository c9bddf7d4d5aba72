package com.vallaro.gl2jni;

/**
 *
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivetix.pixicadepets";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.22";
  public static final int VERSION_CODE = 1001001022;
}
