/*
 * Holds one alert-history query as six values fixed by the constructor. There are no setters, so a
 * bean stays unchanged once built and queued. Times and the maximum stay strings exactly as given,
 * and their format and order are not checked.
 */
package com.calmetia.client.android.bean;

import android.os.Handler;

/**
 * An alert history query for ClientService's queue: one camera, a time range and the most entries
 * wanted.
 */
public class AlertHistroryQueryBean {
  private Handler handler;
  private String accessUrl;
  private String camID;
  private String startTime;
  private String endTime;
  /**
   * Kept as a string, not a number, and not range-checked here.
   */
  private String maxFlag;

  public AlertHistroryQueryBean(Handler handler, String accessUrl, String camID,
      String startTime, String endTime, String maxFlag) {
    this.handler = handler;
    this.accessUrl = accessUrl;
    this.camID = camID;
    this.startTime = startTime;
    this.endTime = endTime;
    this.maxFlag = maxFlag;
  }

  public Handler getHandler() {
    return handler;
  }

  public String getAccessUrl() {
    return accessUrl;
  }

  public String getCamID() {
    return camID;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public String getMaxFlag() {
    return maxFlag;
  }

}
