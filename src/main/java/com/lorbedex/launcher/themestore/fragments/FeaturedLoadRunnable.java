/*
 * Restarts the initial featured load. It cancels a task still held in loadTask, then stores and
 * starts a new FeaturedLoadTask that shows the loading view.
 */
package com.lorbedex.launcher.themestore.fragments;

final class FeaturedLoadRunnable implements Runnable {

	final FeaturedFragment fragment;

	FeaturedLoadRunnable(FeaturedFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		// cancel(true) can interrupt the old worker and skips its onPostExecute, but a message it
		// already sent still arrives.
		if ((this.fragment.loadTask != null)
				&& (!this.fragment.loadTask.isCancelled()))
			this.fragment.loadTask.cancel(true);
		fragment.loadTask = fragment.new FeaturedLoadTask();
		this.fragment.loadTask.execute(new Void[0]);
	}
}
