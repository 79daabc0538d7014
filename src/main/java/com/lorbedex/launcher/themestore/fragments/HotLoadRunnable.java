/*
 * Restarts the initial hot load. It cancels a task still held in loadTask, then stores and starts
 * a new HotLoadTask that shows the loading view.
 */
package com.lorbedex.launcher.themestore.fragments;

final class HotLoadRunnable implements Runnable {
	final HotFragment fragment;

	HotLoadRunnable(HotFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// A cancelled task skips onPostExecute, but a message it already sent is still handled.
		if ((this.fragment.loadTask != null)
				&& (!this.fragment.loadTask.isCancelled()))
			this.fragment.loadTask.cancel(true);
		fragment.loadTask = fragment.new HotLoadTask();
		this.fragment.loadTask.execute(new Void[0]);
	}
}
