package com.calmetia.client.android.bean;

import android.os.Handler;

/**
 * A login task for ClientService's queue: the handler that gets the reply code, and what to send.
 */
public class LoginInfoBean {
  /**
   * The handler that gets the login reply code; all fields are fixed at construction, as there are
   * no setters.
   */
  private Handler handler;
  private String username;
  private String password;
  private String accessUrl;

  public LoginInfoBean(Handler handler, String username, String password, String accessUrl) {
    this.handler = handler;
    this.username = username;
    this.password = password;
    this.accessUrl = accessUrl;
  }

  public Handler getHandler() {
    return handler;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getAccessUrl() {
    return accessUrl;
  }

}
