/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package com.welvanix.polygon2d.coloringpuzzle;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.welvanix.polygon2d.coloringpuzzle.permission.C2D_MESSAGE";
  }
}
