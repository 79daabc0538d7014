package com.lorbedex.launcher.themestore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.lorbedex.launcher.themestore.bean.Theme;

import java.util.Iterator;

/**
 * On a package install, drops the matching theme and re-sends the list. This runs on the main
 * thread.
 */
final class HotReceiver extends BroadcastReceiver {

	final HotFragment fragment;

	HotReceiver(HotFragment paramHotFragment) {
		this.fragment = paramHotFragment;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		Uri localUri = paramIntent.getData();
		if (localUri != null) {
			// This is the bare package name: "package:com.example.theme" gives
			// "com.example.theme".
			String str1 = localUri.getSchemeSpecificPart();
			if ((str1 != null) && (!"".equals(str1))
					&& (this.fragment.themes != null)
					&& (this.fragment.handler != null)) {
				String str2 = paramIntent.getAction();
				if (str2.equals("android.intent.action.PACKAGE_ADDED")) {
					Iterator<Theme> localIterator = this.fragment.themes
							.iterator();
					while (localIterator.hasNext()) {
						Theme themeIterator = localIterator.next();
							if (themeIterator
								.getThemePkgName().equals(str1)) {
							// List removal during iteration is safe only because of the immediate
							// break. At most one match is removed.
							this.fragment.themes.remove(themeIterator);
							break;
						}
					}
					Message newMsg = new Message();
					// The message is sent even when nothing matched. An emptied list reports -1,
					// never 0.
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
