/*
 * Turns a Task into a Request by copying its timeout, request object, URL, command and XML body,
 * then has the task's HTTP client fill a Response that wraps the given XML handler. startExecute
 * passes that Response to the task's callback, while startExecute2 returns it to the caller
 * instead.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;

public class CommandExecute {
	Task task;

	public CommandExecute(Task task) {
		this.task = task;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public void startExecute(ResponseXmlHandler xmlHandler) throws Exception {
		Request request = new Request();
		request.setTimeout(getTask().getTimeout());
		request.setReqVo(getTask().getReqVo());
		// getReqVo() must not be null, since it supplies both the access URL and the XML body.
		request.setAccessUrl(getTask().getReqVo().getAccessUrl());
		request.setCommand(getTask().getCmd());
		request.setData(getTask().getReqVo().getReqXml());
		Response resp = new Response(xmlHandler);
		getTask().getHttpClient().doAction(request, resp);
		// Runs only after doAction returns, so the callback sees the status and the parsed data;
		// if doAction throws, the callback is skipped and the exception reaches the caller.
		getTask().getHandler().callback(resp);
	}

	public Response startExecute2(ResponseXmlHandler xmlHandler)
			throws Exception {
		Request request = new Request();
		request.setReqVo(getTask().getReqVo());
		request.setTimeout(getTask().getTimeout());
		request.setAccessUrl(getTask().getReqVo().getAccessUrl());
		request.setCommand(getTask().getCmd());
		request.setData(getTask().getReqVo().getReqXml());
		Response resp = new Response(xmlHandler);
		getTask().getHttpClient().doAction(request, resp);
		return resp;
	}

}
