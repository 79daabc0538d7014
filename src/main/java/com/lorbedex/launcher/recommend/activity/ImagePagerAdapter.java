/*
 * Feeds a pager with one page per image URL. Each page is inflated from a layout found by name
 * through ResourceHelper and filled by the shared ImageLoader. The constructor builds one
 * DisplayImageOptions for every page, with placeholder drawables for empty URLs and failed loads.
 * Each page view is its own key object: instantiateItem returns it, isViewFromObject compares by
 * identity, and destroyItem removes it from the container.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class ImagePagerAdapter extends PagerAdapter {
	Context context;
	String[] imageUrls;
	DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * Initialises ResourceHelper with the application context before each lookup, then resolves a
	 * drawable id by name.
	 */
	private static int getDrawableRes(Context context, String name) {
		ResourceHelper.init(context.getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.drawableType, name);
	}

	public ImagePagerAdapter(Context context, String[] imageUrls, ImageLoader imageLoader) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		DisplayImageOptions.Builder displayConfig = new DisplayImageOptions.Builder();
		displayConfig.showImageForEmptyUri(getDrawableRes(context, "ku_recommend_no_internet"));
		displayConfig.showImageOnFail(getDrawableRes(context, "ku_recommend_detail_load_failed"));
		// Resetting the view before loading stops a reused page from showing its previous image.
		// RGB_565 uses two bytes a pixel instead of four for ARGB_8888, which halves bitmap memory
		// but drops transparency.
		displayConfig.resetViewBeforeLoading(true);
		displayConfig.cacheOnDisk(true);
		displayConfig.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		displayConfig.bitmapConfig(Bitmap.Config.RGB_565);
		displayConfig.displayer(new SimpleBitmapDisplayer());
		this.displayOptions = displayConfig.build();
	}

	/**
	 * One page per URL, so an empty array gives an empty pager.
	 */
	@Override
	public final int getCount() {
		return this.imageUrls.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	private int getIdRes(String name) {
		ResourceHelper.init(this.context.getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.idType, name);
	}

	/**
	 * Inserts the page at child index 0 and returns the view itself as the page key. The listener
	 * receives this adapter and this page's own progress bar.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		ResourceHelper.init(this.context.getApplicationContext());
		View itemView = this.inflater.inflate(ResourceHelper.getIdentifier(ResourceHelper.layoutType, "ku_recommend_item_pager_image"), container, false);
		ImageView imageView = (ImageView) itemView.findViewById(getIdRes("recommend_logo_image"));
		ProgressBar progressBar = (ProgressBar) itemView.findViewById(getIdRes("recommend_logo_loading"));
		this.imageLoader.displayImage(this.imageUrls[position], imageView, this.displayOptions,
				new ProgressImageListener(this, progressBar));
		container.addView(itemView, 0);
		return itemView;
	}

	/**
	 * Removes the page only while the adapter still reports at least one URL.
	 */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		if (getCount() > 0) {
			container.removeView((View) object);
		}
	}
}
