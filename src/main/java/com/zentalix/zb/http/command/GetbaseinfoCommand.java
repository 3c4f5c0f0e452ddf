/*
 * Inherits Command as is; the task's command word decides the handler class.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class GetbaseinfoCommand extends Command {

	public GetbaseinfoCommand(Task task) {
		super(task);
	}
}
