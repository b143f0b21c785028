package com.valrovan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tourapp.promeg.tourapp2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhengshi";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
  public static final String URL_HOST = "http://app-backend.example";
  public static final String URL_API_DOMAIN = "http://app-backend.example/route.php";
}
