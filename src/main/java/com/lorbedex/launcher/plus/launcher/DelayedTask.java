/*
 * Posts itself to the handler after the delay and runs the wrapped task once. cancel drops the
 * task so that a later run does nothing.
 */
package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

/**
 * just a delayed task class
 */

public final class DelayedTask implements Runnable
{
	private Handler handler;
	private Runnable task;

	public DelayedTask(Handler handler, int delay, Runnable task)
	{
		this.handler = handler;
		// The post happens in the constructor, so the delay is counted from construction.
		this.handler.postDelayed(this, delay);
		this.task = task;
	}

	@Override
	public final void run()
	{
		handler = null;
		if (task != null)
		{
			task.run();
			task = null;
		}
	}

	public final void cancel()
	{
		if (handler != null)
		{
			if (task != null)
				handler.removeCallbacks(task);
			handler = null;
		}
		// With task null, a later run by the handler does nothing.
		task = null;
	}
}
