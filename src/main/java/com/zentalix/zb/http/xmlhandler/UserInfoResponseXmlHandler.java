/*
 * Fills one UserInfoResp from a reply whose fields are child elements holding text. characters
 * collects text into builder and startElement clears it. endElement hands the collected text to
 * the setter that matches the closing element's name, and the filled object joins datas when
 * response closes. startDocument must run first, since it creates builder and a fresh datas list.
 * Numeric fields that fail to parse become 0.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.util.LogUtil;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 用户信息解析
 */
public class UserInfoResponseXmlHandler extends ResponseXmlHandler{

	/**
	 * Text of the element being read; it is null until startDocument, so a characters call before
	 * that would throw NullPointerException.
	 */
	private StringBuilder builder;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may deliver one text node in several calls, so the pieces are appended.
		builder.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		LogUtil.info(this.getClass(), "UserInfoResponseXmlHandler startDocument");
		// Replacing the list drops items from any earlier document parsed by this handler.
		datas = new Vector<>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("response")) {
			xmlRespStatus = Integer.parseInt(attributes.getValue("status"));
			respCmd = attributes.getValue("func");
			setCurrentData(new UserInfoResp());
		}
		// Clearing on every start keeps whitespace between tags out of the next field's text.
		builder.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		UserInfoResp vo = (UserInfoResp) getCurrentData();
		if(vo!=null){
			if(localName.equalsIgnoreCase("name")){
				vo.setName(builder.toString());
			}else if(localName.equalsIgnoreCase("usernumber")){
				vo.setUsernumber(builder.toString());
			}else if(localName.equalsIgnoreCase("type")){
				String type = builder.toString();
				try {
					vo.setType(Integer.parseInt(type));
				} catch (Exception e) {
					// Like sex, empty or non-numeric type text falls back to 0.
					vo.setType(0);
				}
			}else if(localName.equalsIgnoreCase("reg_date")){
				vo.setReg_date(builder.toString());
			}else if(localName.equalsIgnoreCase("address")){
				vo.setAddress(builder.toString());
			}else if(localName.equalsIgnoreCase("city")){
				vo.setCity(builder.toString());
			}else if(localName.equalsIgnoreCase("email")){
				vo.setEmail(builder.toString());
			}else if(localName.equalsIgnoreCase("birthday")){
				vo.setBirthday(builder.toString());
			}else if(localName.equalsIgnoreCase("sex")){
				String sex = builder.toString();
				try {
					// parseInt does not trim, so text with surrounding whitespace such as " 1 "
					// also ends up as 0.
					vo.setSex(Integer.parseInt(sex));
				} catch (Exception e) {
					vo.setSex(0);
				}
			}else if(localName.equalsIgnoreCase("isptz")){
				String isptz = builder.toString();
				LogUtil.info(this.getClass()," xml handler isptz : "+isptz+"|");
				try {
					vo.setIsptz(Integer.parseInt(isptz));
				} catch (Exception e) {
					vo.setIsptz(0);
				}
			}else if(localName.equalsIgnoreCase("deviceAlertControl")){
				String deviceAlertControl = builder.toString();
				LogUtil.info(this.getClass()," xml handler deviceAlertControl : "+deviceAlertControl+"|");
				try {
					vo.setDeviceAlertControl(Integer.parseInt(deviceAlertControl));
				} catch (Exception e) {
					vo.setDeviceAlertControl(0);
				}
			}else if(localName.equalsIgnoreCase("response")){
				// The object is added only once response closes, after all its field elements have
				// been set.
				datas.add(vo);
			}
			builder.setLength(0);
		}
	}
}
