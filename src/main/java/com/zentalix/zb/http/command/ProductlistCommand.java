/*
 * Inherits startExecute unchanged; the handler follows the task's command word.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.services.Task;

public class ProductlistCommand extends Command {

	public ProductlistCommand(Task task) {
		super(task);
	}
}
