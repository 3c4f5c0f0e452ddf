package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.util.LogUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 活跃用户上报的返回处理: 只有 response 的 func 和 status
 */
public class ReportactiveuserResponseXmlHandler extends ResponseXmlHandler {

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("response")) {
			String cmd = attributes.getValue("func");
			String status = attributes.getValue("status");
			int xmlstatus = Integer.parseInt(status);
			respCmd = cmd;
			xmlRespStatus = xmlstatus;
			LogUtil.info(this.getClass(), "reportactiveuser status:" + xmlstatus);
		}
	}
}
