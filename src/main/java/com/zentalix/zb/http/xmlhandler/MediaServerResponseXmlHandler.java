/*
 * Parses a media-server list reply. The response element's attributes give status and command, and
 * each mediaserver element becomes a MediaServerlistResp, numbered by arrival and appended to
 * datas; the list is logged when response closes.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.RespVoUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * mediaserver 列表处理
 */
public class MediaServerResponseXmlHandler extends ResponseXmlHandler{

	/**
	 * Not reset in startDocument, so a reused handler keeps counting from the previous document.
	 */
	int order = 0;
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("response")) {
			xmlRespStatus = Integer.parseInt(attributes.getValue("status"));
			respCmd = attributes.getValue("func");
		} else if (localName.equalsIgnoreCase("mediaserver")) {
			MediaServerlistResp vo = RespVoUtil.attributes2resp(MediaServerlistResp.class, attributes);
			// Post-increment: the first server gets order 0 and the third gets 2.
			vo.setOrder(order++);
			datas.add(vo);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase("response")){
			LogUtil.info(this.getClass(), getDatas());
		}
	}
	@Override
	public void endDocument() throws SAXException {
	}
}
