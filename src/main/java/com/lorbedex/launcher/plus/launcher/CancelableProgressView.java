/*
 * Contract for a cancellable progress display with a title resource, a progress value and a cancel
 * click listener.
 */
package com.lorbedex.launcher.plus.launcher;

import android.view.View;

public abstract interface CancelableProgressView {
	public abstract boolean isCancelled();

	public abstract void setCancelListener(View.OnClickListener paramOnClickListener);

	public abstract void setProgress(int paramInt);

	public abstract void setTitleRes(int paramInt);
}
