package com.brivirix.gas;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String gas="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.brivirix.gas";
  }
}
