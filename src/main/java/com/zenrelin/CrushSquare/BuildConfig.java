package com.zenrelin.CrushSquare;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
