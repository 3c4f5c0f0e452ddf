/*
 * Inherits startExecute unchanged; the task's command word names the handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class GrouplistCommand extends Command {

	public GrouplistCommand(Task task) {
		super(task);
	}
}
