/*
 * Turns a base-info reply into objects. A SAX parser calls startElement for each opening tag. The
 * response tag fills respCmd and the status through readResponse. Each baseinfo tag becomes a
 * GetbaseinfoResp built from its attributes and is appended to datas.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.util.RespVoUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 应用基础信息的返回处理: baseinfo 元素的属性填入 GetbaseinfoResp
 */
public class GetbaseinfoResponseXmlHandler extends ResponseXmlHandler {

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// The tag name is compared through localName, which SAX fills in only when the parser is
		// namespace-aware; the comparison ignores case.
		if (localName.equalsIgnoreCase("response")) {
			readResponse(attributes);
		} else if (localName.equalsIgnoreCase("baseinfo")) {
			// Each baseinfo element yields a separate object, so a reply with several such
			// elements leaves several entries in datas, and currentData points at the last one.
			GetbaseinfoResp vo = RespVoUtil.attributes2resp(GetbaseinfoResp.class, attributes);
			currentData = vo;
			datas.add(vo);
		}
	}
}
