package com.renvefen.h5.stoneage.sqysr.ay;

public final class BuildConfig {
  // Fields from build type: release
  public static final String APPLICATION_ID = "com.sqcs0113.xsq";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String FLAVOR = "shiqichongsheng";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
