/*
 * Mutable holder of one camera's values, filled through setters after the no-argument constructor,
 * so every field is null until set. The port stays a string and is neither parsed nor
 * range-checked here.
 */
package com.calmetia.client.android.bean;

/**
 * One camera of the login reply: its id, address, OSD name and stream URL.
 */
public class CameraLocationBean {
  private String camID;
  private String IP;
  private String port;
  private String OSD_Info;
  private String Stream_URL;

  public String getCamID() {
    return camID;
  }

  public void setCamID(String camID) {
    this.camID = camID;
  }

  public String getIP() {
    return IP;
  }

  public void setIP(String IP) {
    this.IP = IP;
  }

  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public String getOSD_Info() {
    return OSD_Info;
  }

  public void setOSD_Info(String OSD_Info) {
    this.OSD_Info = OSD_Info;
  }

  public String getStream_URL() {
    return Stream_URL;
  }

  public void setStream_URL(String Stream_URL) {
    this.Stream_URL = Stream_URL;
  }

}
