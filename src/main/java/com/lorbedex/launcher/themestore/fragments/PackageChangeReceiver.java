/*
 * Receiver that keeps a LocalFragment's theme list in step with package installs and removals. On
 * an add it rebuilds the list and updates the adapter; on a removal it drops the matching theme
 * and sends a message to the fragment's handler.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lorbedex.launcher.themestore.bean.Theme;
import com.lorbedex.launcher.themestore.bean.ThemeLoader;

/* package */final class PackageChangeReceiver extends BroadcastReceiver {
	final LocalFragment fragment;

	/* package */PackageChangeReceiver(LocalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String pkName = intent.getData().getSchemeSpecificPart();
		// An added package reloads fragment.themes from installed themes, so a later removal
		// edits a list that holds it.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

			this.fragment.themes = ThemeLoader.defaultThemes(context);
			this.fragment.adapter.updateThemes(this.fragment.themes);
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// The break right after removal matters, because going on with the for-each after
			// changing the list would throw ConcurrentModificationException.
			for (Theme theme : fragment.themes) {
				if (theme.getThemePkgName().equals(pkName)) {
					fragment.themes.remove(theme);
					break;
				}

			}
			// what 1 carries the remaining list in obj; what -1 means no theme is left.
			Message msg = new Message();
			if (fragment.themes.size() > 0) {
				msg.what = 1;
				msg.obj = this.fragment.themes;

			} else {
				msg.what = -1;
			}
			fragment.handler.sendMessage(msg);
		}
	}
}
