/*
 * Runs a task through reflection: the task's command word selects a handler class in the
 * xmlhandler package, and CommandExecute then drives it.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;

/**
 * 命令基类: 按命令字找到对应的 xml handler, 通过 CommandExecute 执行任务
 */
public abstract class Command {

	protected Task task;

	public Command(Task task) {
		this.task = task;
	}

	public void startExecute() throws Exception {
		// Command word Login loads LoginResponseXmlHandler from that package. A missing class
		// throws ClassNotFoundException out of startExecute.
		ResponseXmlHandler handler = (ResponseXmlHandler) Class.forName(
				"com.zentalix.zb.http.xmlhandler." + task.getCmd()
						+ "ResponseXmlHandler").newInstance();
		new CommandExecute(task).startExecute(handler);
	}
}
