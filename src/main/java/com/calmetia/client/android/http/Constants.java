/*
 * Groups the command names sent to the server, each request paired with a response name ending in
 * res, together with the six movement and zoom parameter strings and the integer result codes.
 */
package com.calmetia.client.android.http;

public class Constants {
  public static final String LOGIN_COMMAND = "login";
  public static final String LOGIN_COMMAND_RESP = "loginres";
  public static final String ALERT_QUERY_COMMAND = "lastalert";
  public static final String ALERT_QUERY_COMMAND_RESP = "lastalertres";
  public static final String ALERT_ADV_QUERY_COMMAND = "queryalert";
  public static final String ALERT_ADV_QUERY_COMMAND_RESP = "queryalertres";

  /**
   * These six values are identical to the *_PARA constants in NDISP, so a change here must be
   * copied there to keep them matching.
   */
  public static final String NDISP_UP_PARA = "uppr";
  public static final String NDISP_DOWN_PARA = "dnpr";
  public static final String NDISP_LEFT_PARA = "ltpr";
  public static final String NDISP_RIGHT_PARA = "rtpr";
  public static final String NDISP_ZOOMADD_PARA = "zapr";
  public static final String NDISP_ZOOMSUB_PARA = "zspr";

  /**
   * Shares the value 401 with COMMAND_RESP_AUTHORIZATION_ERROR, so a check on the number alone
   * cannot tell the two apart.
   */
  public static final int LOGIN_COMMAND_RESP_NO_USER = 401;

  public static final int LOGIN_COMMAND_RESP_PWD_ERROR = 402;
  public static final int COMMAND_RESP_OK = 200;
  public static final int COMMAND_RESP_AUTHORIZATION_ERROR = 401;
  public static final int COMMAND_RESP_SERVER_ERROR = 500;
  public static final int NETWORK_ERROR = 404;
  public static final int COMMAND_RESP_ERROR_REQUEST = 501;

}
