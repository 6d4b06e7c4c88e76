package com.dalbero.brush;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalbero.brush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "usProd";
  public static final int VERSION_CODE = 240;
  public static final String VERSION_NAME = "1.1.130";
}
