/*
 * Holds the command codes placed in NDISP requests. They fall into camera movement, lens, preset,
 * cruise and watch-point codes; matrix display codes prefixed NDISP_MTX_; movement and zoom codes,
 * including the _PARA ones whose values end in "pr"; and alert and GPIO codes. RtspReq4Ndisp
 * writes the chosen code into its URL line right after "/ndisp&", followed directly by the
 * parameter text. Most codes are four characters; "right" has five.
 */
package com.zentalix.zb.ndsip;

/**
 * NDISP 通讯命令
 */
public class NDISP {
	public static final String ndisp_No_limited="nolm";  // 取消预置位限位

	public static final String ndisp_left="left"    ;// 左转
	public static final String ndisp_add_cruise="adcr"    ;// 增加巡航路径
	public static final String ndisp_auto_cruise="crus"   ;// 自动循环点模式
	public static final String ndisp_auto_scan="scan" ;  // 自动扫描模式
	public static final String ndisp_cruise_waittime="crtm" ;  // 设置每个点的等待时间
	public static final String ndisp_del_cruise="dlcr"   ;// 删除巡航路径
	public static final String ndisp_dzoom_disable="dzds";    // 禁止电子变倍
	public static final String ndisp_dzoom_enable="dzen"  ;  // 使能电子变倍
	public static final String ndisp_ectend_cmd_disable="extd";   // 禁止扩展命令
	public static final String ndisp_extend_cmd_enable="exte" ;   // 使能扩展命令
	public static final String ndisp_facus_add="foad";    // 焦距+
	public static final String ndisp_facus_sub="fosb";      // 焦距-

	public static final String ndisp_iris_add="irad";    // 光圈+1
	public static final String ndisp_iris_sub="irsb";// 光圈-1
	public static final String ndisp_left_limited="llmt";   // 设置左限位
	public static final String ndisp_preset_clear="pclr" ;   // 清除预置位
	public static final String ndisp_preset_goto="pgot"  ; // 跳转到预置位
	public static final String ndisp_preset_set="pset"  ;// 设置预置位
	/**
	 * Five characters, unlike most codes. Command and parameter are joined with no separator, so
	 * the command length is not fixed.
	 */
	public static final String ndisp_right="right"   ;// 右转

	public static final String ndisp_right_limited="rlmt";  // 设置右限位
	public static final String ndisp_speed_set="spst";  // 设置云台速度
	/**
	 * Same value as NDISP_STOP, so both constants yield the same request; convertToStopCmd uses
	 * this one.
	 */
	public static final String ndisp_stop="stop" ;    // 云台停止
	public static final String ndisp_watch_clear="wacl"   ;// 清除看点
	public static final String ndisp_watch_disable="wads"  ;// 取消看点
	public static final String ndisp_watch_enable="waen"  ;// 使能看点
	public static final String ndisp_watch_goto="wagt"  ;// 查看看点
	public static final String ndisp_watch_set="wast"  ;// 设置看点
	public static final String ndisp_watch_waittime="watm";     // 看点等待时间
	public static final String ndisp_zoom_add="zmad"  ;// 镜头变焦+1
	public static final String ndisp_zoom_sub="zmsb"   ;// 镜头变焦-1
	
	/**
	 * Example: NDISP_MTX_CHANNEL with parameter "3" gives the URL line "URL: /ndisp&mchr3".
	 */
	public static final String NDISP_MTX_CHANNEL="mchr";
	public static final String NDISP_MTX_QUADA="mqda";
	public static final String NDISP_MTX_QUADB="mqdb";
	public static final String NDISP_MTX_QUADC="mqdc";
	public static final String NDISP_MTX_LASTCHN="mlat";
	public static final String NDISP_MTX_NEXTCHN="mnxt";
	public static final String NDISP_MTX_ALLCHN="mall";
	public static final String NDISP_MTX_PIP="mpip";
	public static final String NDISP_MTX_SIXCHN="msix";
	public static final String NDISP_MTX_SPLIT="mspt";
	public static final String NDISP_MTX_SINGEL="msch";
	public static final String NDISP_MTX_AUTOMODE="maut";

	/**
	 * The upper-case constants below share one code space with the lower-case ones above. A new
	 * code must not reuse an existing value unless both names should send the same command.
	 */
	public static final String NDISP_UP_PARA="uppr";
	public static final String NDISP_DOWN_PARA="dnpr";
	public static final String NDISP_RIGHT_PARA="rtpr";
	public static final String NDISP_LEFT_PARA="ltpr";
	public static final String NDISP_UP="goup";
	public static final String NDISP_DOWN="down";
	public static final String NDISP_STOP="stop";
	public static final String NDISP_ZOOMADD_PARA="zapr";
	public static final String NDISP_ZOOMSUB_PARA="zspr";
	
	public static final String NDISP_ALERT_ALL="alta";
	public static final String NDISP_ALERT_GPIO="alio";
	public static final String NDISP_ALERT_MD="almd";
	public static final String NDISP_GPIO_PIN="gpio";

}
