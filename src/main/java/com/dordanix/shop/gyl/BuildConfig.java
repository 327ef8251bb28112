package com.dordanix.shop.gyl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dordanix.shop.gyl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "master";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.2.6";
  // Fields from product flavor: master
  public static final String ServerHost = "http://www.shop-server.example";
}
