/*
 * Gives display names for client variants as interface constants. GD_TRFF and GD_SYKZ_V2 share
 * identical text.
 */
package com.zentalix.zb.defaulted.constant;

public interface SOFTNAME {
	String GD_TRFF_ANDROID_NORMAL = "安卓客户端普通版";
	String GD_UNKX_FOR_ANDROID_NORMAL = "掌上开心ANDROID客户端普通版";
	String GD_HLGD_V1_ANDROID_NORMAL = "活力广东ANDROID客户端普通版";
	String HN_WO_SEE_FOR_ANDROID_NORMAL = "沃看路况ANDROID客户端普通版";
	String GD_SYKZ_V2_ANDROID_NORMAL = "安卓客户端普通版";
}
