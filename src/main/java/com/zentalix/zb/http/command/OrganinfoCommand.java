/*
 * Adds no behaviour, and the task's command word picks the handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class OrganinfoCommand extends Command {

	public OrganinfoCommand(Task task) {
		super(task);
	}
}
