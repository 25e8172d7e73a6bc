package com.melsalix.nviewer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nviewer.p2p_viewer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "p2p_viewer";
  public static final int VERSION_CODE = 976;
  public static final String VERSION_NAME = "2.1.29";
}
