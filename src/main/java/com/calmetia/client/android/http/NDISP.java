/*
 * Lists control command codes as string constants grouped by purpose: movement and stop, automatic
 * scan and cruise, presets, watch position, cruise points and wait time, limits, zoom, iris,
 * focus, digital zoom, speed, extended commands and the matrix display. Nothing here builds or
 * sends a command; callers place these values into the command string themselves. Most codes are
 * four characters long, while the movement words right, left, goup, down and stop are not
 * abbreviated the same way, so values must be copied exactly rather than derived from a pattern.
 */
package com.calmetia.client.android.http;

/**
 * 
 * 控制命令列表.
 * 
 * 
 */
public class NDISP {

  /**
   * 
   * 搜寻控制.
   */
  public static final String ndisp_right = "right";

  public static final String ndisp_left = "left";

  public static final String NDISP_UP = "goup";
  public static final String NDISP_DOWN = "down";
  public static final String NDISP_STOP = "stop";

  /**
   * These parameter codes are identical to the ones in Constants; keep both classes in step when
   * changing any of them.
   */
  public static final String NDISP_UP_PARA = "uppr";
  public static final String NDISP_DOWN_PARA = "dnpr";
  public static final String NDISP_LEFT_PARA = "ltpr";
  public static final String NDISP_RIGHT_PARA = "rtpr";
  public static final String NDISP_ZOOMADD_PARA = "zapr";
  public static final String NDISP_ZOOMSUB_PARA = "zspr";

  /**
   * 
   * 自动搜寻控制.
   */

  public static final String ndisp_auto_scan = "scan";
  public static final String ndisp_auto_cruise = "crus";

  /**
   * 
   * 预置位命令.
   */
  public static final String ndisp_preset_set = "pset";
  public static final String ndisp_preset_clear = "pclr";
  public static final String ndisp_preset_goto = "pgot";

  /**
   * 
   * 看守位命令 .
   */

  public static final String ndisp_watch_set = "wast";
  public static final String ndisp_watch_clear = "wacl";
  public static final String ndisp_watch_enable = "waen";
  public static final String ndisp_watch_disable = "wads";
  public static final String ndisp_watch_goto = "wagt";
  public static final String ndisp_watch_waittime = "watm";

  /**
   * 巡航命令
   */
  public static final String ndisp_add_cruise = "adcr";
  public static final String ndisp_del_cruise = "dlcr";
  public static final String ndisp_cruise_waittime = "crtm";

  /**
   * 限位命令
   */

  public static final String ndisp_No_limited = "nolm";
  public static final String ndisp_left_limited = "llmt";
  public static final String ndisp_right_limited = "rlmt";

  /**
   * Zoom in/out条令
   */

  public static final String ndisp_zoom_add = "zmad";
  public static final String ndisp_zoom_sub = "zmsb";

  /**
   * Iris and focus follow the same pairing as zoom, with one code ending in ad and one ending in
   * sb.
   */
  public static final String ndisp_iris_add = "irad";
  public static final String ndisp_iris_sub = "irsb";

  public static final String ndisp_facus_add = "foad";
  public static final String ndisp_facus_sub = "fosb";
  /**
   * Digital zoom and extended commands come as enable and disable pairs; the extended pair is exte
   * and extd.
   */
  public static final String ndisp_dzoom_enable = "dzen";
  public static final String ndisp_dzoom_disable = "dzds";

  public static final String ndisp_speed_set = "spst";

  public static final String ndisp_extend_cmd_enable = "exte";
  public static final String ndisp_ectend_cmd_disable = "extd";

  /**
   * Every matrix code begins with m; the layout names match the modes offered by
   * CameraMatrixFacade.
   */
  public static final String NDISP_MTX_SINGEL = "msch";
  public static final String NDISP_MTX_QUADA = "mqda";
  public static final String NDISP_MTX_QUADB = "mqdb";
  public static final String NDISP_MTX_QUADC = "mqdc";
  public static final String NDISP_MTX_PIP = "mpip";
  public static final String NDISP_MTX_SPLIT = "mspt";
  public static final String NDISP_MTX_SIXCHN = "msix";
  public static final String NDISP_MTX_ALLCHN = "mall";
  public static final String NDISP_MTX_CHANNEL = "mchr";
  public static final String NDISP_MTX_AUTOMODE = "maut";
  public static final String NDISP_MTX_NEXTCHN = "mnxt";
  public static final String NDISP_MTX_LASTCHN = "mlat";
}
