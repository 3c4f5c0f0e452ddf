/*
 * Adds no behaviour; the task's command word selects the handler class.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class LoginCommand extends Command {

	public LoginCommand(Task task) {
		super(task);
	}
}
