/*
 * Holds the app-scoped receive permission name as a compile-time constant.
 */
package com.valrovan;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.tourapp.promeg.tourapp2.permission.MIPUSH_RECEIVE";
  }
}
