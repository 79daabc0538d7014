package com.lorbedex.launcher.plus.launcher.activity;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.MenuDialog;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.WallpaperPreviewDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class LocalWallpaperActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CommonTitleBar titleBar;
	private GridView gridView;
    int screenWidth;
    int screenHeight;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private int[] wallpaperIds;
	
	private MenuDialog previewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_wallpaper_layout);
        
        Point size = new Point();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13; older releases fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
        } else {
            size.set(display.getWidth(), display.getHeight());
        }
        screenWidth = size.x;
        screenHeight = size.y;
        
		wallpaperIds = loadWallpaperIds();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.wallpaper_item_default);
        builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        builder.showImageOnFail(R.drawable.wallpaper_item_default);
        builder.cacheInMemory(true);
        builder.considerExifParams(true);
        // Each view is cleared before a new load, so a recycled cell shows the placeholder rather
        // than an old wallpaper while loading. Decoding downsamples by a power of two toward the
        // view size.
        builder.resetViewBeforeLoading(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        
        displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();

        imageLoader = ImageLoader.getInstance();
        // Both caches are emptied before the grid loads, so thumbnails are decoded fresh each time
        // this screen opens.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();

		titleBar = commonTitleBar;
		titleBar.setLeftText(R.string.choose);
		titleBar.setTitleText(R.string.wallpapers);

		gridView = (GridView) findViewById(R.id.wallpapers_shelf_view);
		gridView.setAdapter(new WallpaperAdapter());
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isInited keeps the caches from being cleared on a loader that was never configured.
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }

    
	/**
	 * Load built-in wallpapers
	 * @return resIds
	 */
	private int[] loadWallpaperIds() {
		// Each typed-array entry is a drawable id, and an entry that is not a resource yields 0.
		// The ids are copied out before recycle() returns the TypedArray.
		TypedArray ids = getResources().obtainTypedArray(R.array.local_wallpapers);
		int count = ids.length();
		int[] resIds = new int[count];
		for (int i = 0; i < count; i++) {
			resIds[i] = ids.getResourceId(i, 0);
		}
		ids.recycle();
		return resIds;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new dialog is created on every tap and stored in previewDialog, replacing any earlier
		// reference; its previewMode is set to the tapped position.
		previewDialog = new WallpaperPreviewDialog(this, (byte) 0);
		int resId = wallpaperIds[position];
		WallpaperPreviewDialog dialog = (WallpaperPreviewDialog)previewDialog;
		dialog.previewMode = position;
		dialog.showPreview("drawable://" + resId, false);
		previewDialog.show();
	}

	   
    
	private final class WallpaperAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return wallpaperIds.length;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ImageHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
				holder = new ImageHolder();
				assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
			} else {
				holder = (ImageHolder) view.getTag();
			}
			
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // Cells are sized for three columns and four rows, with 3 px subtracted for spacing.
            // For example, a 1080x1920 screen gives 357x477 cells.
            params.width = screenWidth / 3 - 3;
            params.height = screenHeight / 4 - 3;

			// Cancelling any pending load on this recycled ImageView keeps an earlier row's image
			// from arriving after the new one.
			imageLoader.cancelDisplayTask(new ImageViewAware(holder.imageView));
            String resId = wallpaperIds[position] + "";
            imageLoader.displayImage("drawable://" + resId, holder.imageView, displayOptions);
			return view;
		}

		final class ImageHolder {
			ImageView imageView;
		}
	}
	
	   
    @Override
    public void onBackPressed() {
        // Back first dismisses an open preview and drops the reference; it leaves the activity
        // only when no preview is showing.
        if (previewDialog != null && previewDialog.isShowing()) {
            if (previewDialog != null) {
                previewDialog.dismiss();
            }
            previewDialog = null;
        } else {
            super.onBackPressed();
        }
    }
}
