/*
 * Adds nothing to Command; the handler follows the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class HistoryAlertCommand extends Command {

	public HistoryAlertCommand(Task task) {
		super(task);
	}
}
