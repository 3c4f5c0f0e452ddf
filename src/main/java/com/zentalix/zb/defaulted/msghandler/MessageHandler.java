/*
 * Receives a finished HTTP response through callback, copies its command, HTTP and XML statuses
 * and parsed Resp list into fields, then posts an empty message to itself. The message handling
 * then runs on this Handler's thread and reads the values through the getters. Those fields hold
 * whatever the latest callback stored.
 */
package com.zentalix.zb.defaulted.msghandler;

import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.LogUtil;

import java.util.Vector;

/**
 * 异步响应处理类
 *
 */
public class MessageHandler extends Handler implements MessageCallbackI {

	protected int httpRespStatus;

	public int getXmlRespStatus() {
		return xmlRespStatus;
	}

	public void setXmlRespStatus(int xmlRespStatus) {
		this.xmlRespStatus = xmlRespStatus;
	}

	public String getRespCmd() {
		return respCmd;
	}

	public void setRespCmd(String respCmd) {
		this.respCmd = respCmd;
	}

	protected int xmlRespStatus;

	protected String respCmd;

	private Vector<Resp> datas = new Vector<Resp>();

	public Vector<Resp> getDatas() {
		return datas;
	}

	public void setDatas(Vector<Resp> datas) {
		this.datas = datas;
	}

	@Override
	public void callback(Response resp) {
		// All four fields are set before the message is posted, so when it is processed they
		// already hold this response's values. datas takes the XML handler's own Vector reference.
		this.datas = resp.getXmlHandler().getDatas();
		this.respCmd = resp.getXmlHandler().getRespCmd();
		this.setHttpRespStatus(resp.getHttpRespStatus());
		this.setXmlRespStatus(resp.getXmlHandler().getXmlRespStatus());
		// Message.obtain(this) targets this handler with what 0 and no payload, so the data
		// travels only in the fields.
		this.sendMessage(Message.obtain(this));
		LogUtil.info(getClass(), "cmd : " + respCmd + " http:"
				+ httpRespStatus + " xml " + xmlRespStatus + " datas: "
				+ datas.size());
	}

	public int getHttpRespStatus() {
		return httpRespStatus;
	}

	public void setHttpRespStatus(int httpRespStatus) {
		this.httpRespStatus = httpRespStatus;
	}

}
