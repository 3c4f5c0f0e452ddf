/*
 * One media server entry holding an address, description, port, flag and order value. It compares
 * by order, so sorting a list of them puts the lowest order first.
 */
package com.zentalix.zb.http.vo;

/**
 * 流媒体服务器列表
 */
public class MediaServerlistResp extends Resp implements
		Comparable<MediaServerlistResp> {

	private String ipaddress;// 服务器IP
	private String describe;// 服务器描述
	private int port;
	private int isinterate;
	private int order;

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getIsinterate() {
		return isinterate;
	}

	public void setIsinterate(int isinterate) {
		this.isinterate = isinterate;
	}

	@Override
	public int compareTo(MediaServerlistResp other) {
		// A null argument counts as smaller, so any entry is placed after it.
		if (other == null) {
			return 1;
		}

		if (this.getOrder() == other.getOrder()) {
			return 0;
		} else if (this.getOrder() <= other.getOrder()) {
			return -1;
		} else
			return 1;
	}

	@Override
	public String toString() {
		// isinterate is left out of the text.
		return "MediaServerlistResp [ipaddress=" + ipaddress + ", describe="
				+ describe + ", port=" + port + " order=" + order + "]";
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
