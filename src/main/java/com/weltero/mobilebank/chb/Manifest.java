package com.weltero.mobilebank.chb;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Custom permission name, prefixed with this app's package name.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.weltero.mobilebank.chb.permission.C2D_MESSAGE";
  }
}
