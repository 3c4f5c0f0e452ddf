/*
 * Inherits Command as is, with the handler picked by the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class LastAlertCommand extends Command {

	public LastAlertCommand(Task task) {
		super(task);
	}
}
