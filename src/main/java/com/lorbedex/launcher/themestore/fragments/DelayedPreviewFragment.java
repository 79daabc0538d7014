/*
 * Fragment page that shows one preview image from a theme package, loaded 100 ms after its view is
 * built rather than inside onCreateView. The package and preview names come from newInstance or
 * from the saved state. DelayedImageLoader reads them, along with previewView, when it runs.
 */
package com.lorbedex.launcher.themestore.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbedex.launcher.themestore.R;

public final class DelayedPreviewFragment extends Fragment {

	String themePackage;
	String previewName;
	ImageView previewView;

	/**
	 * Stores both names straight in fields; onSaveInstanceState writes them out.
	 */
	public static DelayedPreviewFragment newInstance(String themePackage,
			String previewName) {
		DelayedPreviewFragment fragment = new DelayedPreviewFragment();
		fragment.themePackage = themePackage;
		fragment.previewName = previewName;
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View result = inflater
				.inflate(R.layout.preview_item, container, false);
		this.previewView = (ImageView) result.findViewById(R.id.preview);
		// A fragment that the system rebuilt through the default constructor gets both names
		// back from the state saved below.
		if (savedInstanceState != null) {
			themePackage = savedInstanceState.getString("themePackage");
			previewName = savedInstanceState.getString("previewName");
		}
		// A missing package becomes "", so the loader is never handed a null package.
		if (themePackage == null) {
			themePackage = "";
		}
		// The Handler binds to the thread running onCreateView, so the loader runs there after the
		// view has been returned. previewView must already be set before this post.
		Handler handler = new Handler();
		handler.postDelayed(new DelayedImageLoader(this), 100);
		return result;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("themePackage", themePackage);
		outState.putString("previewName", previewName);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
