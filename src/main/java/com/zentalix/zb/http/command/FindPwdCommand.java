/*
 * Adds nothing to Command; the handler is chosen by the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class FindPwdCommand extends Command {

	public FindPwdCommand(Task task) {
		super(task);
	}
}
