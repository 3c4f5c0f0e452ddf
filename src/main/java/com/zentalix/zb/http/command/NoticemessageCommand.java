/*
 * Adds nothing to Command; the task's command word decides the handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class NoticemessageCommand extends Command {

	public NoticemessageCommand(Task task) {
		super(task);
	}
}
