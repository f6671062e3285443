package com.m2.rich;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrorix.eat2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gfmotu2";
  public static final int VERSION_CODE = 73;
  public static final String VERSION_NAME = "1.1.0";
}
