package com.dalbero.brush.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalbero.brush.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "usProd";
  public static final String AWS_COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
  public static final String AWS_COGNITO_APP_ID = "YOUR_COGNITO_APP_ID";
  public static final String BASE_API_URL = "https://prod.api.vendor.example";
  public static final String BASE_WEB_URL = "https://beta.vendor.example";
}
