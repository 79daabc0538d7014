/*
 * Drops an installed theme from HotFragment's list. On PACKAGE_ADDED it removes the first theme
 * with a matching package name. It then resends the list with code 1, or with -1 once the list is
 * empty.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.Iterator;

final class HotReceiver extends BroadcastReceiver {

	final HotFragment fragment;

	HotReceiver(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			// The package name is the scheme-specific part of the package: URI.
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
							// Breaking right after removing through the list means the iterator is
							// never used again, which avoids ConcurrentModificationException.
							this.fragment.themes.remove(theme);
							break;
						}
					}
					// Sent on every install, matched or not. Example: [A, B] with B installed
					// becomes [A] and sends 1; a later install of A leaves [] and sends -1.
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
