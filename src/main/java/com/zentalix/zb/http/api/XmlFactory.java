package com.zentalix.zb.http.api;

import javax.xml.parsers.SAXParserFactory;

/**
 * 共用的 SAX 解析工厂, 支持命名空间 (handler 读取 localName)
 */
public class XmlFactory {

	public static final SAXParserFactory SAX = SAXParserFactory.newInstance();

	static {
		// Without namespace awareness, SAX may pass an empty localName to handlers.
		SAX.setNamespaceAware(true);
	}
}
