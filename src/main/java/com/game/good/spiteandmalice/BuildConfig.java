package com.game.good.spiteandmalice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.game.good.spiteandmalice";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.139";
  public static final int VERSION_CODE = 20240701;
}
