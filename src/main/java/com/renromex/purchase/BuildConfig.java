package com.renromex.purchase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renromex.purchase";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.0.6";
  public static final int VERSION_CODE = 1006;
}
