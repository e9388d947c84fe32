package com.sylarix.mobile.cnfin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylarix.mobile.cnfin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq.com";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "3.3.1";
}
