/*
 * Inherits Command as is; the handler is named by the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class OrgancontentCommand extends Command {

	public OrgancontentCommand(Task task) {
		super(task);
	}
}
