/*
 * Inherits startExecute unchanged; the task's command word decides the handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class ReportactiveuserCommand extends Command {

	public ReportactiveuserCommand(Task task) {
		super(task);
	}
}
