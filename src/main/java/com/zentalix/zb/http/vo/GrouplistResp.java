/*
 * Holds one group from a group list reply as an id and a display name. The string setters accept
 * attribute text unchanged.
 */
package com.zentalix.zb.http.vo;

/**
 * 分组列表
 */
public class GrouplistResp extends Resp {

	private String groupid;
	private String groupname;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	/**
	 * Used for log output; a field that was never set prints as the text null.
	 */
	@Override
	public String toString() {
		return "GrouplistResp [groupid=" + groupid + ", groupname=" + groupname
				+ "]";
	}
}
