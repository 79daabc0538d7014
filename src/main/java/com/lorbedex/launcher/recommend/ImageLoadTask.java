/*
 * Runnable that downloads an app's icon when the app has an icon URL, no icon yet and a network,
 * then notifies the app's detail listener, if one is set, in either case.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;

final class ImageLoadTask implements Runnable {
	final App app;
	final Context context;

	ImageLoadTask(App paramApp,Context paramContext) {
		this.app = paramApp;
		this.context = paramContext;
	}

	@Override
	public final void run() {
		if ((this.app.iconUrl != null) && (this.app.icon == null) && (Util.isNetworkAvailable(this.context))) {
			// downloadBitmap may return null, which leaves the icon empty so a later run can
			// retry.
			this.app.icon = ImageCache.downloadBitmap(this.context, this.app.iconUrl);
			if (this.app.detailListener != null) {
				this.app.detailListener.onDataChanged();
			}
		} else if (this.app.detailListener != null) {
			this.app.detailListener.onDataChanged();
		}
	}
}
