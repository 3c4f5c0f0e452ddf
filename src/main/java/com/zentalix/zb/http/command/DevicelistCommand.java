/*
 * Adds no behaviour; the handler comes from the task's command word, not from this class.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class DevicelistCommand extends Command {

	public DevicelistCommand(Task task) {
		super(task);
	}
}
