/*
 * Wraps a Task as a Command and passes it straight to the superclass constructor, with no
 * behaviour of its own.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class ValidcodeCommand extends Command {

	public ValidcodeCommand(Task task) {
		super(task);
	}
}
