/*
 * Adds nothing to Command; the handler is chosen from the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class QuerycontentCommand extends Command {

	public QuerycontentCommand(Task task) {
		super(task);
	}
}
