package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分组配置
 */
public class ConfigmygroupReq extends Req {
	private String groupname;
	private List<String> ipcamids = new ArrayList<String>();

	@Override
	public String getReqXml() {
		StringBuffer ipcamidsStr = new StringBuffer("");
		for (Iterator<String> iterator = ipcamids.iterator(); iterator
				.hasNext();) {
			String ipcamid = iterator.next();
			// Each id is escaped for XML; a non-breaking space follows every closing ipcamid tag.
			ipcamidsStr.append("\n\t\t<ipcamid>" + escape(ipcamid) + "</ipcamid>\u00a0");
		}

		// Auth is the Base64 of "username:password"; groupname is escaped for XML, and a null one
		// shows as the text "null".
		String commandXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request func=\"configmygroup\" timestamp=\""
				+ DateUtil.getTimestamp()
				+ "\" auth=\""
				+ Base64Util.getBASE64(getUsername() + ":" + getPassword())
				+ "\">\n"
				+ "\t<groupname>"
				+ escape(groupname)
				+ "</groupname>\n"
				+ "\t<ipcamids>"
				+ ipcamidsStr + "\n\t</ipcamids>\n" + "</request>";
		return commandXml;
	}

	public List<String> getIpcamids() {
		return ipcamids;
	}

	public void setIpcamids(List<String> ipcamids) {
		this.ipcamids = ipcamids;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
