package com.zalvidex.dyzf;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
