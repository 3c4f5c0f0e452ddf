/*
 * Holds shared configuration as static fields: service endpoints, storage directories, network
 * timeouts, default login values, and the key strings and numeric codes used for settings and
 * product states. Every field is final except USE_IP.
 */
package com.zentalix.zb.defaulted.constant;

public class COMMON_CONSTANT {
	/**
	 * The only non-final field here, so it is global state that any code can change at runtime. It
	 * starts as false.
	 */
	public static boolean USE_IP=false;
	public static final String MYDNS_SERVER="203.0.113.101";
	/**
	 * A literal-address form of the endpoint. It shares its port and path with the two host-name
	 * URLs below.
	 */
	public static final String APP_INTERFACE_IP="http://203.0.113.72:8080/baseservice.do";
	public static final String APP_INTERFACE_URL="http://api.example:8080/baseservice.do";
	public static final String APP_INTERFACE_URL_2="http://api2.example:8080/baseservice.do";
	
	public static final String UPDATE_DIR="/appvendor/update/";
	public static final String SERIALIZABLE_DIR="/appvendor/serializable/";
	public static final int ICE_CONN_TIME_OUT=20000;
	public static final int ICE_READ_TIME_OUT=20000;
	// 登录时用户名和密码缺省值:当用户没有设置时，保存缺省的用户名和密码，用于监控平台登录
	public static final String V_DEFAULT_USERNAME="TEST";
	public static final String V_DEFAULT_PASSWORD="TEST";
	
	public static final String V_USER_LOGIN = "USER_LOGIN";
	public static final String V_DEFAULT_USER_LOGIN = "DEFAULT_USER_LOGIN";
	
	/**
	 * These K_ constants are lookup keys, not settings. Their text does not always follow the
	 * field name: K_USERNAME is "USERNAME", but K_ICE_URL keeps its prefix as "K_ICE_URL".
	 */
	public static final String K_USERNAME = "USERNAME";
	public static final String K_PASSWORD="PASSWORD";
	public static final String K_ICE_URL="K_ICE_URL";
	public static final String K_SUBMIT_PHONE_INFO = "SUBMIT_PHONE_INFO";
	public static final String K_SUBMIT_URL = "K_SUBMIT_URL";
	
	public static final String K_MOBILE_URL = "K_MOBILE_URL";
	public static final String K_RTP_OVER_TCP = "RTP_OVER_TCP";
	public static final String K_APP_FRIST_RUN = "K_APP_FRIST_RUN";
	public static final String K_DEFULT_CIYT = "DEFULT_CIYT_";
	public static final String K_APP_ID = "K_APP_ID";
	public static final String K_APP_NAME = "K_APP_NAME";
	public static final String K_APP_PROVINCE = "K_APP_PROVINCE";
	public static final String K_APP_OPERATORS = "K_APP_OPERATORS";
	public static final String K_FROM = "from";
	
	public static final String K_BOP_IP="K_BOP_IP";
	public static final String K_BOP_PORT="K_BOP_PORT";
	
	/**
	 * HttpClient passes HTTP_READ_TIME_OUT to HttpURLConnection.setReadTimeout, which takes
	 * milliseconds, so 15000 is 15 seconds.
	 */
	public static final int HTTP_CONN_TIME_OUT=15000;
	public static final int HTTP_READ_TIME_OUT=15000;
	public static final int RTSP_CONN_TIME_OUT=20000;
	public static final int PLAY_CONN_TIME_OUT=20000;
	public static final int RTSP_READ_TIME_OUT=20000;
	/**
	 * Far shorter than the other timeouts: 3000 against 15000 or 20000.
	 */
	public static final int APPID_URL_HTTP_CONN_TIME_OUT =3000;
	
	public static final String K_FILENAME="SETTING_Infos";
	
	public static final int DEFAULT_SELECT_TIME=60;
	
	//公告类型
	public static final int GONG_GAO = 0;
	//通知类型
	public static final int TONG_ZI = 1;
	
	public static final String FLOW_FLAG="FLOW_FLAG";
	public static final String ABLE_MUSIC="ABLE_MUSIC";
	public static final String ABLE_VIBRATOR="ABLE_VIBRATOR";
	
	//产品状态 1-可用
	public static final int PRODUCT_STATUS_NORMAL=1;
	//产品状态 0-不可用
	public static final int PRODUCT_STATUS_UNABLE=0;
	/**
	 * Starts with '?', so it is a query string to append to a URL.
	 */
	public static final String UNABLE_IMAGE="?unable=true";
	
	public static final String ANDROID="ANDROID";
	
	public static final String NDSIP_HTTP="NDSIP_HTTP";
	public static final String NDSIP_RTSP="NDSIP_RTSP";
	
	public static final int PAGENO_ALL=0;
	public static final int PAGESIZE=1000;
	
	
}
