/*
 * Pairs a Handler with an access URL, both fixed at construction with getters only, so a queued
 * query cannot change.
 */
package com.calmetia.client.android.bean;

import android.os.Handler;

/**
 * A latest-alerts query for ClientService's queue.
 */
public class AlertQueryBean {
  private Handler handler;
  private String accessUrl;

  public AlertQueryBean(Handler handler, String accessUrl) {
    this.handler = handler;
    this.accessUrl = accessUrl;
  }

  public Handler getHandler() {
    return handler;
  }

  public String getAccessUrl() {
    return accessUrl;
  }

}
