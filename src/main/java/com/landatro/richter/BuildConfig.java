package com.landatro.richter;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.landatro.richter";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = true;
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
}
