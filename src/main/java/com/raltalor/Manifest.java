package com.raltalor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name string used by the push messaging library.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.raltalor.permission.JPUSH_MESSAGE";
  }
}
