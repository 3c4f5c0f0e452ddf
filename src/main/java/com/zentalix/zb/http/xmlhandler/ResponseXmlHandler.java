/*
 * Shared base for the SAX reply handlers. Subclasses override startElement, call readResponse on
 * the response tag and append the objects they build to datas. After parsing, callers read
 * respCmd, xmlRespStatus and datas through the getters. A handler keeps its state between parses,
 * so reusing one instance adds to the same list.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 响应 xml 解析的基类: 解析结果放在 datas, respCmd, xmlRespStatus 中
 */
public class ResponseXmlHandler extends DefaultHandler {

	/**
	 * 解析出的数据
	 */
	protected Vector<Resp> datas = new Vector<Resp>();
	/**
	 * response 元素的 func
	 */
	protected String respCmd;
	/**
	 * response 元素的 status
	 */
	protected int xmlRespStatus;
	/**
	 * 正在解析的数据
	 */
	protected Resp currentData;

	/**
	 * 读取 response 元素的 func 和 status
	 */
	protected void readResponse(Attributes attributes) {
		// Stays null when the attribute is missing.
		respCmd = attributes.getValue("func");
		// parseInt throws NumberFormatException when status is missing or is not a number. That
		// exception is unchecked and escapes startElement, ending the parse.
		xmlRespStatus = Integer.parseInt(attributes.getValue("status"));
	}

	public Vector<Resp> getDatas() {
		return datas;
	}

	/**
	 * Replaces the list outright, and later startElement calls append to whatever list was set
	 * here.
	 */
	public void setDatas(Vector<Resp> datas) {
		this.datas = datas;
	}

	public String getRespCmd() {
		return respCmd;
	}

	public void setRespCmd(String respCmd) {
		this.respCmd = respCmd;
	}

	public int getXmlRespStatus() {
		return xmlRespStatus;
	}

	public void setXmlRespStatus(int xmlRespStatus) {
		this.xmlRespStatus = xmlRespStatus;
	}

	public Resp getCurrentData() {
		return currentData;
	}

	public void setCurrentData(Resp currentData) {
		this.currentData = currentData;
	}
}
