/*
 * Keeps FeaturedFragment's themes in step with package installs. On PACKAGE_ADDED it removes the
 * first theme whose package name matches. It then sends the list to the handler again with code 1,
 * or with -1 once the list is empty.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.Iterator;

final class FeaturedReceiver extends BroadcastReceiver {

	final FeaturedFragment fragment;

	FeaturedReceiver(FeaturedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			// Package broadcasts carry the package name as the scheme-specific part of a package:
			// URI.
			String pkgName = data.getSchemeSpecificPart();
			if ((pkgName != null) && (!"".equals(pkgName))
					&& (this.fragment.themes != null)
					&& (this.fragment.handler != null)) {
				String action = intent.getAction();
				if (action.equals("android.intent.action.PACKAGE_ADDED")) {
					Iterator<Theme> iterator = this.fragment.themes
							.iterator();
					while (iterator.hasNext()) {
						Theme theme = iterator.next();
							if (theme
								.getThemePkgName().equals(pkgName)) {
							// Removing through the list and then breaking means the iterator is
							// never advanced after the change, which would throw
							// ConcurrentModificationException.
							this.fragment.themes.remove(theme);
							break;
						}
					}
					// Sent for every install, whether or not a theme matched. Example: with themes
					// [A, B], installing B leaves [A] and sends 1; installing A then leaves [] and
					// sends -1, which shows the empty view.
					Message newMsg = new Message();
					if (this.fragment.themes.size() > 0) {
						newMsg.what = 1;
						newMsg.obj = this.fragment.themes;
					} else {
						newMsg.what = -1;
					}
					this.fragment.handler.sendMessage(newMsg);
				}
			}
		}
	}
}
