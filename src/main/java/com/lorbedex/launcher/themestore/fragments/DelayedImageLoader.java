/*
 * Runnable that sets the fragment's image view to the bitmap ThemeUtils loads from its preview
 * name and theme package; DelayedPreviewFragment posts it.
 */
package com.lorbedex.launcher.themestore.fragments;

import com.lorbedex.launcher.themestore.utils.ThemeUtils;

final class DelayedImageLoader implements Runnable {
	final DelayedPreviewFragment fragment;

	DelayedImageLoader(DelayedPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.previewView.setImageBitmap(ThemeUtils.loadPreviewBitmap(
				fragment.getActivity(),
				fragment.previewName,
				fragment.themePackage));
	}
}
