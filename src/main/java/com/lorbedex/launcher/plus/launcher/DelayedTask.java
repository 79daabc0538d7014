package com.lorbedex.launcher.plus.launcher;

import android.os.Handler;

/**
 * just a delayed task class
 */

public final class DelayedTask implements Runnable
{
	private Handler hander;
	private Runnable task;

	/**
	 * Posts itself on construction. The task runs at most once.
	 */
	public DelayedTask(Handler handler, int delay, Runnable run)
	{
		this.hander = handler;
		this.hander.postDelayed(this, delay);
		this.task = run;
	}

	@Override
	public final void run()
	{
		hander = null;
		if (task != null)
		{
			task.run();
			task = null;
		}
	}

	/**
	 * After cancel, run does nothing because task is null.
	 */
	public final void cancel()
	{
		if (hander != null)
		{
			if (task != null)
				hander.removeCallbacks(task);
			hander = null;
		}
		task = null;
	}
}
