/*
 * Declares the custom permission name strings this application defines, as constants grouped in a
 * nested permission class.
 */
package com.selrelor.dayango;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.selrelor.dayango.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.selrelor.dayango.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.selrelor.dayango.permission.MIPUSH_RECEIVE";
  }
}
