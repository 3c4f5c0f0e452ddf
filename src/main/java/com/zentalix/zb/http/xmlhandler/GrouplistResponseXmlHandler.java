/*
 * Parses a group-list XML reply with SAX, reading values only from element attributes. The
 * response element sets the inherited status and command fields. Each group element is mapped by
 * RespVoUtil into a GrouplistResp, which becomes the current item and is appended to the inherited
 * datas list in document order. endDocument logs how many were collected.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.RespVoUtil;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 处理返回的xml 获取分组列表
 */
public class GrouplistResponseXmlHandler extends ResponseXmlHandler{

	protected Vector<Resp> groups = new Vector<Resp>();

	@Override
	public void startDocument() throws SAXException {
		LogUtil.info(this.getClass(), "开始解析文档....");
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		LogUtil.info(this.getClass(), "startElement name:" + localName
				+ "---");
		if (localName.equalsIgnoreCase("response")) {
			// A missing or non-numeric status attribute makes parseInt throw
			// NumberFormatException, which ends parsing.
			xmlRespStatus = Integer.parseInt(attributes.getValue("status"));
			respCmd = attributes.getValue("func");
		} else if (localName.equalsIgnoreCase("group")) {
			GrouplistResp vo = RespVoUtil.attributes2resp(GrouplistResp.class, attributes);
			currentData = vo;
			datas.add(vo);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		LogUtil.info(this.getClass(), "结束文档:" + datas.size());
	}

	public void sort() {
		
	}
}
