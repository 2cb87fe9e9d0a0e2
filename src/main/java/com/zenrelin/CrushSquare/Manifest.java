/*
 * Holds one custom permission name, scoped under the app's package.
 */
package com.zenrelin.CrushSquare;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zenrelin.CrushSquare.permission.JPUSH_MESSAGE";
  }
}
