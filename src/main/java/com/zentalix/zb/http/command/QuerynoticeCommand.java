/*
 * Inherits Command as is, and the task's command word selects the handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class QuerynoticeCommand extends Command {

	public QuerynoticeCommand(Task task) {
		super(task);
	}
}
