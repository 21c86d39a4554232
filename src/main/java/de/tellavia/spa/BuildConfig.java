package de.tellavia.spa;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.tellavia.spa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultFlavor";
  public static final int VERSION_CODE = 237;
  public static final String VERSION_NAME = "5.3.5";
}
