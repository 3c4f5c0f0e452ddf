/*
 * Turns an IMEI login reply into objects. The response tag sets respCmd and the status. Every user
 * tag is converted by reflection into an ImeiloginResp, which becomes currentData and is appended
 * to datas.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.util.RespVoUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 基于IMEI登陆的返回处理: user 元素的属性 (autho, city) 填入 ImeiloginResp
 */
public class ImeiloginResponseXmlHandler extends ResponseXmlHandler {

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("response")) {
			readResponse(attributes);
		} else if (localName.equalsIgnoreCase("user")) {
			// Attribute names are matched to setters on ImeiloginResp; an attribute with no
			// matching setter is skipped.
			ImeiloginResp vo = RespVoUtil.attributes2resp(ImeiloginResp.class, attributes);
			currentData = vo;
			datas.add(vo);
		}
	}
}
