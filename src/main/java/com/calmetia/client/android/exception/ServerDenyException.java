/*
 * Checked exception carrying only an integer error code; no message reaches the superclass.
 */
package com.calmetia.client.android.exception;

/**
 * 当Server拒绝Client请求时的exception, 带有错误码.
 */
public class ServerDenyException extends Exception {
  int errorCode;

  public ServerDenyException(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
