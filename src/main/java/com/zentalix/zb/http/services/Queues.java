package com.zentalix.zb.http.services;

import java.util.Vector;

/**
 * 任务队列
 * 
 * put 不入队，而是直接在新线程中执行任务。
 */
public class Queues {

	private Vector vector = new Vector();

	/**
	 * Blocks until the vector holds an item; an interrupt (HttpServices.stopServices) gives null.
	 */
	public synchronized Task get() {
		while (this.size() <= 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return (Task) vector.remove(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized void put(Task task) {
		// put never adds to the vector, so get() waits for good on this queue.
		HttpServices.getInstance().execTaskByOneThread(task);
	}

	public int size() {
		return vector.size();
	}
}
