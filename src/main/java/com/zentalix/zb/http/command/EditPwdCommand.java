/*
 * Inherits startExecute unchanged, with the handler picked by the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class EditPwdCommand extends Command {

	public EditPwdCommand(Task task) {
		super(task);
	}
}
