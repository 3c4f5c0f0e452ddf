/*
 * Adds nothing to Command, with the handler picked by the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class UserInfoCommand extends Command {

	public UserInfoCommand(Task task) {
		super(task);
	}
}
