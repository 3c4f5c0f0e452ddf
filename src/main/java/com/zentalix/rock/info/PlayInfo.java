/*
 * Maps a playback status code to display text, and unknown codes are echoed after a prefix rather
 * than rejected. Codes in the 2xx range report progress, 5xx report failures and timeouts, and 0
 * and 600 are other states. Texts containing {1} carry a placeholder this method does not fill.
 */
package com.zentalix.rock.info;

/**
 * 播放状态码对应的提示文字; 出错的提示含 "失败" 或 "超时" (播放控件用红色显示).
 */
public class PlayInfo {

	public static String getInfo(int status) {
		switch (status) {
		case 0:
			return "中转服务已就绪,启动播放器";
		case 200:
			return "视频播放成功";
		case 210:
			return "已连接流媒体服务器";
		case 211:
			return "OPTIONS 请求成功";
		case 212:
			return "DESCRIBE 请求成功";
		case 213:
			return "SETUP 请求成功";
		case 214:
			return "PLAY 请求成功";
		case 219:
			return "第二路 SETUP 请求成功";
		case 220:
			return "开始接收视频数据";
		case 221:
			return "收到第{1}个视频数据包";
		case 240:
			return "已切换到备用流媒体服务器";
		case 500:
			return "播放失败{1}";
		case 510:
			return "连接流媒体服务器失败";
		case 520:
			return "接收视频数据超时";
		case 521:
			return "播放器准备超时";
		case 522:
			return "播放超时";
		case 523:
			return "读取服务器响应超时";
		case 600:
			return "等待播放倒计时";
		default:
			return "未知状态:" + status;
		}
	}
}
