/*
 * Fragment page that shows one preview image by passing its name to ThemeUtils.displayImage as
 * soon as the view is built; newInstance and the saved state supply the name.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbedex.launcher.themestore.R;
import com.lorbedex.launcher.themestore.utils.ThemeUtils;

public final class PreviewFragment extends Fragment {

	private String previewName;

	/**
	 * previewName is kept in a field and in the saved state, so a fragment that the system
	 * rebuilds through the default constructor gets it back in onCreateView.
	 */
	public static PreviewFragment newInstance(String previewName) {

		PreviewFragment fragment = new PreviewFragment();
		fragment.previewName = previewName;
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Restored state takes over the field, so a rebuilt fragment whose field is null still
		// shows its image.
		if (savedInstanceState != null)
			this.previewName = savedInstanceState.getString("previewName");
		View result = inflater.inflate(R.layout.preview_item, container, false);
		ImageView preview = (ImageView) result.findViewById(R.id.preview);
		// The image loader is initialised each time a view is built, ahead of the displayImage
		// call.
		ThemeUtils.initImageLoader();
		ThemeUtils.displayImage(preview, this.previewName);
		return result;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("previewName", this.previewName);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onDestroy() {

		super.onDestroy();
	}
}
