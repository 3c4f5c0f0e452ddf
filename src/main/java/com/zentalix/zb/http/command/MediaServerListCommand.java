/*
 * Inherits startExecute unchanged; the handler comes from the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class MediaServerListCommand extends Command {

	public MediaServerListCommand(Task task) {
		super(task);
	}
}
