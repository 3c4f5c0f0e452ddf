/*
 * Timeout settings as shared interface constants; TimeoutManager takes player_all_timeout_configer
 * as its limit and counts it off in one-second ticks.
 */
package com.zentalix.rock.timeout;

public interface TimeConstant {
    public final static int jni_prepared_timeout_configer = 10;

    public final static int player_all_timeout_configer = 20;
    public final static int rtsp_read_tcp_timeout_configer = 20;
    public final static int rtsp_conn_tcp_timeout_configer = 20;
    public final static int rtp_udp_timeout_configer = 10;
    public final static int rtcp_udp_timeout_configer = 10;
}
