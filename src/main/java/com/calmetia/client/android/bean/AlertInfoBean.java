/*
 * Holds one alert record as plain strings (camera ID, saved file and its URL, alert type, alert
 * time), each with a getter and setter that store the value unchanged and do no checks or
 * conversion.
 */
package com.calmetia.client.android.bean;

public class AlertInfoBean {
  private String camID;
  /** 报警保存文件 */
  private String alertSaveFile;
  private String alertSaveFile_URL;// 报警保存文件的url
  /**
   * 报警类型
   */
  private String alertStyle;
  /** 报警的时间 */
  private String alertTime;

  public String getCamID() {
    return camID;
  }

  public void setCamID(String camID) {
    this.camID = camID;
  }

  public String getAlertSaveFile() {
    return alertSaveFile;
  }

  public void setAlertSaveFile(String alertSaveFile) {
    this.alertSaveFile = alertSaveFile;
  }

  public String getAlertSaveFile_URL() {
    return alertSaveFile_URL;
  }

  /**
   * The parameter name differs from the field, so no this prefix is needed; naming the parameter
   * like the field would make this assign it to itself.
   */
  public void setAlertSaveFile_URL(String alertSaveFileURL) {
    alertSaveFile_URL = alertSaveFileURL;
  }

  public String getAlertStyle() {
    return alertStyle;
  }

  public void setAlertStyle(String alertStyle) {
    this.alertStyle = alertStyle;
  }

  public String getAlertTime() {
    return alertTime;
  }

  public void setAlertTime(String alertTime) {
    this.alertTime = alertTime;
  }

}
