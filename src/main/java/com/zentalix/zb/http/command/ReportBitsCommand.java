/*
 * Adds no behaviour; the handler class comes from the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class ReportBitsCommand extends Command {

	public ReportBitsCommand(Task task) {
		super(task);
	}
}
