/*
 * Adds no behaviour; the handler is looked up from the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class GetversionCommand extends Command {

	public GetversionCommand(Task task) {
		super(task);
	}
}
