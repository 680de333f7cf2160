/*
 * Holds the custom permission name, prefixed with the application ID.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE = "com.sqcs0113.xsq.permission.sofire.RECEIVE";
  }
}
