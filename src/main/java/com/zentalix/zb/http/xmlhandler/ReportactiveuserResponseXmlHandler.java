/*
 * Reads the reply to an active-user report. Only the response tag matters: its func and status are
 * stored and the status is logged, while datas stays empty.
 */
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
			readResponse(attributes);
			// Logged after readResponse so that the value printed is the status just parsed, not
			// the default 0.
			LogUtil.info(this.getClass(), "reportactiveuser status:" + xmlRespStatus);
		}
	}
}
