package com.calmetia.client.android.bean;

/**
 * Pairs a command string with the address it is sent to; both may be null until set.
 */
public class ControlCommand {
  /**
   * 
   * 发往服务器的命令.
   * The NDISP command sent to server.
   */
  String command;

  /**
   * 
   * 目标的地址.
   * 
   * The target address of the command.
   */
  String targetURL;

  /**
   * @return the command
   */
  public String getCommand() {
    return command;
  }

  /**
   * @param command
   *          the command to set
   */
  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * @return the targetURL
   */
  public String getTargetURL() {
    return targetURL;
  }

  /**
   * @param targetURL
   *          the targetURL to set
   */
  public void setTargetURL(String targetURL) {
    this.targetURL = targetURL;
  }

}
