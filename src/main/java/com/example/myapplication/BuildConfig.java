package com.example.myapplication;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dn.cpry.pins.new.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweiUnity_demo";
  public static final int VERSION_CODE = 1040;
  public static final String VERSION_NAME = "1.0.4";
  // Field from product flavor: huawei
  public static final String FLAVOR_channel = "huawei";
  // Field from product flavor: unity_demo
  public static final String FLAVOR_game = "unity_demo";
}
