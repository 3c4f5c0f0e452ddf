/*
 * Reads the reply to a verification-code login. Only the func and status of the response tag are
 * kept, and no data objects are created.
 */
package com.zentalix.zb.http.xmlhandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 基于验证码登陆的返回处理: 只有 response 的 func 和 status
 */
public class ValidcodeloginResponseXmlHandler extends ResponseXmlHandler {

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Other tags, if present, are ignored.
		if (localName.equalsIgnoreCase("response")) {
			readResponse(attributes);
		}
	}
}
