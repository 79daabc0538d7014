/*
 * Builds a wallpaper source picker. onCreate queries the package manager for live wallpaper
 * choosers, this app's own ACTION_SET_WALLPAPER activities, all other ACTION_SET_WALLPAPER
 * handlers and image ACTION_GET_CONTENT pickers. filterOtherWallpapers then reshuffles the last
 * two lists, and each non-empty list is shown through its own ResolveAdapter. Tapping a row asks
 * that adapter for an explicit intent; image pickers are started for a result, and a returned
 * image Uri opens a WallpaperPreviewDialog that the back key dismisses before leaving the screen.
 * Icon size and density are computed once in onCreate and reused by the adapter when it lazily
 * loads each row's icon.
 */
package com.lorbedex.launcher.plus.launcher.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.launcher.common.base.BaseActivity;
import com.lorbedex.launcher.common.view.CommonTitleBar;
import com.lorbedex.launcher.plus.launcher.R;
import com.lorbedex.launcher.plus.launcher.ResolverListView;
import com.lorbedex.launcher.plus.launcher.WallpaperPreviewDialog;
import com.lorbedex.launcher.plus.launcher.utilities.AppConstants;
import com.lorbedex.launcher.plus.launcher.utilities.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooserForWpActivity extends BaseActivity implements OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Pixel edge length for every list icon and for the single store icon: 80% of the platform app
	 * icon size, scaled up one density step on xlarge screens.
	 */
	private int iconSize;
	/**
	 * Screen density, raised one bucket on xlarge screens, which loadDensityDrawable passes to
	 * getDrawableForDensity.
	 */
	private int iconDensity;
	private PackageManager packageManager;
    /**
     * Request code that ties an image-picker launch in onItemClick to its result in
     * onActivityResult; it is final so it can serve as a switch case label.
     */
    private final int pickRequestCode = 123;
    private WallpaperPreviewDialog wallpaperPreviewDialog;
    private CommonTitleBar titleBar;
    private String fromSource = "";
    private View dynamicLayout,stillsLayout;
	private LinearLayout wallpaperStoreLayout,oneWallpaperStore;
	private LinearLayout photosLayout,otherLayout;
	private ResolverListView photosList;
	private ResolverListView wpStoreList,otherList;
	private ImageView oneWsIcon;
	private ResolveAdapter wpStoreAdapter,photosAdapter,otherAdapter;
	private List<ResolveInfo> otherWallpapers;
	/**
	 * Starts as an empty list so it stays non-null, and its section stays hidden, when the store
	 * query is skipped on older API levels.
	 */
	private List<ResolveInfo> wpStoreInfos = new ArrayList<ResolveInfo>();
	private List<ResolveInfo> photosInfos = new ArrayList<ResolveInfo>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_layout);

        Intent intent = getIntent();
        if(intent != null){
            // The extra only picks the title bar's left text; a missing extra becomes "" so the
            // equals calls below never see null.
            fromSource = intent.getStringExtra("key_start_choose_wp_from");
        }
        if(fromSource == null){
            fromSource = "";
        }
        packageManager = getPackageManager();
		Resources resources = getResources();
		int rsDensity = resources.getDisplayMetrics().densityDpi;
		boolean xlargeScreen = (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
		// On xlarge screens icons are drawn from the next density bucket up, e.g. a medium-density
		// tablet loads high-density drawables; high and extra-high both map to extra-high, and any
		// other density is kept.
		if (xlargeScreen) {
			switch (rsDensity) {
			case DisplayMetrics.DENSITY_LOW:
				rsDensity = DisplayMetrics.DENSITY_MEDIUM;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				rsDensity = DisplayMetrics.DENSITY_HIGH;
				break;
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XHIGH:
				rsDensity = DisplayMetrics.DENSITY_XHIGH;
				break;
			default:
				break;
			}
		}
		iconDensity = rsDensity;
		
		Resources r = getResources();
		int icSize = r.getDimensionPixelSize(android.R.dimen.app_icon_size);
		boolean scaleIconSize = (r.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
		// Scales the pixel size by the ratio of the next density bucket, e.g. 48 px at medium
		// density becomes 48*240/160 = 72 px; the extra-high case computes icSize*320/320 and
		// leaves the size as it is.
		if (scaleIconSize) {
			int density = r.getDisplayMetrics().densityDpi;
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				icSize = (icSize * DisplayMetrics.DENSITY_MEDIUM) / DisplayMetrics.DENSITY_LOW;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				icSize = (icSize * DisplayMetrics.DENSITY_HIGH) / DisplayMetrics.DENSITY_MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				icSize = (icSize * DisplayMetrics.DENSITY_XHIGH) / DisplayMetrics.DENSITY_HIGH;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				icSize = (icSize * DisplayMetrics.DENSITY_MEDIUM * 2) / DisplayMetrics.DENSITY_XHIGH;
				break;
			default:
				break;
			}
		}
		// Rows use 80% of that, truncated: 72 px gives 57 px.
		iconSize = (int) (icSize * 0.8);
		titleBar = commonTitleBar;
		titleBar.setTitleText(R.string.choose);
		if(fromSource.equals("val_from_menu")){
			titleBar.setLeftText(R.string.back_to_launcher);
		}else if(fromSource.equals("val_from_msettings")){
			titleBar.setLeftText(R.string.mysettings);
		}
		dynamicLayout = findViewById(R.id.dynmic_layout);
		stillsLayout = findViewById(R.id.stills_layout);
		final Intent liveWallpaperChooserIntent = new Intent(
				"android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		final List<ResolveInfo> list = packageManager.queryIntentActivities(liveWallpaperChooserIntent, 0);
		// With no activity for the live wallpaper chooser action, the dynamic row is hidden.
		boolean hadLiveWallpaperChooser = list.size() != 0;
        if(!hadLiveWallpaperChooser){
            dynamicLayout.setVisibility(View.GONE);
        }
		dynamicLayout.setOnClickListener(this);
		stillsLayout.setOnClickListener(this);
		wpStoreList = (ResolverListView)findViewById(R.id.wp_store);
		photosList = (ResolverListView)findViewById(R.id.photos);
		otherList = (ResolverListView)findViewById(R.id.other_wallpaper);
		wpStoreList.setOnItemClickListener(this);
		photosList.setOnItemClickListener(this);
		otherList.setOnItemClickListener(this);
		wallpaperStoreLayout = (LinearLayout)findViewById(R.id.wallpaper_store_layout);
		photosLayout = (LinearLayout)findViewById(R.id.photos_layout);
		otherLayout = (LinearLayout)findViewById(R.id.other_layout);
		oneWallpaperStore = (LinearLayout)findViewById(R.id.one_wallpaper_store);
		oneWallpaperStore.setOnClickListener(this);
		oneWsIcon = (ImageView)findViewById(R.id.one_ws_icon);
		ViewGroup.LayoutParams ivLp = oneWsIcon.getLayoutParams();
		// The single store icon uses the same size as the list icons.
		ivLp.width = ivLp.height = iconSize;
		Intent wallpaperStoreIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		// Restricting the set-wallpaper query to this package lists only this app's own wallpaper
		// activities for the store section.
		wallpaperStoreIntent.setPackage(getPackageName());
		// On HONEYCOMB and older the query is skipped, so the store list stays empty and its
		// section stays hidden.
		boolean honeycombOrOlder = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB;
		if(!honeycombOrOlder){
			wpStoreInfos = queryResolveList(wallpaperStoreIntent, 0);
		}
		Intent otherIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		otherWallpapers = queryResolveList(otherIntent, PackageManager.MATCH_DEFAULT_ONLY);
		Intent photosIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photosIntent.setType("image/*");
		photosInfos = queryResolveList(photosIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// Must run after both queries and before the adapters are built, since it rebuilds
		// photosInfos and prunes otherWallpapers in place.
		filterOtherWallpapers();
		if(wpStoreInfos != null && !wpStoreInfos.isEmpty()){
			wallpaperStoreLayout.setVisibility(View.VISIBLE);
			wpStoreAdapter = new ResolveAdapter(this, wpStoreInfos, wallpaperStoreIntent);
			wpStoreList.setAdapter(wpStoreAdapter);
		}
		if(photosInfos != null && photosInfos.size() != 0){
			photosLayout.setVisibility(View.VISIBLE);
			photosAdapter = new ResolveAdapter(this, photosInfos, photosIntent);
			photosList.setAdapter(photosAdapter);
		}
		// otherWallpapers needs no null check because queryResolveList returns a new list.
		if(otherWallpapers.size() != 0){
			otherLayout.setVisibility(View.VISIBLE);
			otherAdapter = new ResolveAdapter(this, otherWallpapers, otherIntent);
			otherList.setAdapter(otherAdapter);
		}
	}
	
	/**
	 * Returns the query's matches in a new list with this app's own activities moved to the front;
	 * each is inserted at index 0, so several own entries end up in reverse query order.
	 */
	private List<ResolveInfo> queryResolveList(Intent intent,int flags){
		List<ResolveInfo> allList = packageManager.queryIntentActivities(intent, flags);
		List<ResolveInfo> result = new ArrayList<ResolveInfo>();
		String currPackageName = getPackageName();
		for(ResolveInfo info : allList){
			String packageName = info.activityInfo.packageName;
			// entries of this app are put in front
			if(currPackageName.equals(packageName)){
				result.add(0, info);
			}else{
				result.add(info);
			}
		}
		return result;
	}
	
	/**
	 * Rebuilds photosInfos to keep only the image pickers whose package also appears among the
	 * set-wallpaper handlers, in those handlers' order. It also drops from otherWallpapers every
	 * handler that gained a photo entry or belongs to a system app. Example: others [A, B(system),
	 * C] and photos [A', D'] become photos [A'] and others [C], and D' is discarded.
	 */
	private void filterOtherWallpapers(){
		List<ResolveInfo> tempPhotos = new ArrayList<ResolveInfo>();
		tempPhotos.addAll(photosInfos);
		photosInfos.clear();
		for(int i = 0; i < otherWallpapers.size(); i++){
			ResolveInfo itemInfo = otherWallpapers.get(i);
			String packageName = itemInfo.activityInfo.packageName;
			boolean addedToPhotoList = false;
			// Takes at most one photo entry per handler and removes it from the copy, so the same
			// picker cannot be added twice.
			Iterator<ResolveInfo> it = tempPhotos.iterator();
    		while(it.hasNext()){
    			ResolveInfo info = it.next();
    			if(packageName.equals(info.activityInfo.packageName)){
    				photosInfos.add(info);
    				addedToPhotoList = true;
    				it.remove();
    				break;
    			}
    		}
    		if(addedToPhotoList){
    			// Stepping i back after a removal keeps the loop on the element that shifted into
    			// slot i.
    			otherWallpapers.remove(i);
    			i--;
    		}else if((itemInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
    			otherWallpapers.remove(i);
    			i--;
    		}
		}
	}
	
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private Drawable loadDensityDrawable(Resources resources,int iconRes){
		Drawable drawable = null;
		try {
			drawable = resources.getDrawableForDensity(iconRes, iconDensity);
		} catch (NotFoundException e) {
		}
		return drawable;
	}

	/**
	 * From API 15 it first tries resolvePackageName's icon, then the activity package's icon
	 * resource, each at iconDensity; a miss, or an unknown package throwing NameNotFoundException,
	 * ends at ResolveInfo.loadIcon. Below API 15, where getDrawableForDensity does not exist,
	 * loadIcon is used directly.
	 */
	private Drawable loadResolveIcon(ResolveInfo resolveInfo) {
		Drawable result = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			result = resolveInfo.loadIcon(packageManager);
		} else {
			try {
				if (resolveInfo.resolvePackageName != null
						&& resolveInfo.icon != 0) {
					Resources resources = packageManager
							.getResourcesForApplication(resolveInfo.resolvePackageName);
					result = loadDensityDrawable(resources, resolveInfo.icon);
					if (result != null) {
						return result;
					}
				}
				final int iconRes = resolveInfo.getIconResource();
				if (iconRes != 0) {
					Resources resources = packageManager
							.getResourcesForApplication(resolveInfo.activityInfo.packageName);
					result = loadDensityDrawable(resources, iconRes);
					if (result != null) {
						return result;
					}
				}
			} catch (NameNotFoundException e) {
			}
			result = resolveInfo.loadIcon(packageManager);
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		// Each of the three rows opens its screen in a new task with the same slide-in transition.
		if(view == dynamicLayout){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right_to_left,
			R.anim.slide_out_from_right_to_left);
		}else if(view == stillsLayout){
			Intent intent = new Intent(this,LocalWallpaperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right_to_left,
			R.anim.slide_out_from_right_to_left);
		}else if(view == oneWallpaperStore){
			// When the store package is installed, its activity is launched directly, and a failed
			// start is only logged.
			if(Util.isAppInstalled(this,AppConstants.wallpaperStorePackage)){
				ComponentName shortCutname = new ComponentName(
						AppConstants.wallpaperStorePackage,
						AppConstants.wallpaperStoreActivity);
				try {
					Intent shortCutIntent = new Intent();
					shortCutIntent.setComponent(shortCutname);
					shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(shortCutIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}else{
				// Otherwise the user is sent to the store's listing: through Util.openInMarket
				// when the package checked here is installed, else through an ACTION_VIEW of the
				// web URL.
				if(Util.isAppInstalled(this,"com.android.vending")){
					Util.openInMarket(this, AppConstants.wallpaperStorePackage, null);
				}else{
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+AppConstants.wallpaperStorePackage));
					startActivity(marketIntent);
				}
			}
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list has its own ResolveAdapter, so the clicked parent's adapter maps the position
        // to an explicit intent.
        ResolveAdapter resolveAdapter = (ResolveAdapter)parent.getAdapter();
        Intent intent = resolveAdapter.intentForPosition(position);
        if(intent != null){
            final String action = intent.getAction();
            // Image pickers are started for a result so the chosen image comes back to
            // onActivityResult; every other handler is just launched.
            if(action.equals(Intent.ACTION_GET_CONTENT)){
                startActivityForResult(intent, pickRequestCode);
            }else{
                startActivity(intent);
            }
            overridePendingTransition(R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-null data Uri opens the preview; cancelled or empty
        // results do nothing.
        if(resultCode == RESULT_OK){
            switch(requestCode) {
                case pickRequestCode:
                    if (data != null) {
                        Uri pickedImage = data.getData();
                        if (pickedImage != null) {
                            wallpaperPreviewDialog = null;
                            // A new dialog replaces any earlier reference, and onBackPressed uses
                            // this field to dismiss it.
                            wallpaperPreviewDialog = new WallpaperPreviewDialog(this);
                            wallpaperPreviewDialog.showPreview(pickedImage.toString(),true);
                            wallpaperPreviewDialog.show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and clears the field; only when no preview is showing
        // does it leave the activity.
        if(wallpaperPreviewDialog != null && wallpaperPreviewDialog.isShowing()){
            if(wallpaperPreviewDialog != null){
                wallpaperPreviewDialog.dismiss();
            }
            wallpaperPreviewDialog = null;
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Adapter for one resolve list; it builds its items once in the constructor, so later changes
     * to the passed list do not show.
     */
    private final class ResolveAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        List<ResolveItem> items = new ArrayList<ResolveItem>();
		final Intent baseIntent;
		private List<ResolveInfo> resolveInfos;

		public ResolveAdapter(Context context, List<ResolveInfo> resolveInfos,
				Intent baseIntent) {
			this.context = context;
            this.resolveInfos = resolveInfos;
			// Copies the intent and clears its component so each row can later set its own
			// explicit target.
			this.baseIntent = new Intent(baseIntent);
			this.baseIntent.setComponent(null);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			buildItems();
		}

        Intent intentForPosition(int position) {
            if (items == null) {
                return null;
            }
            ResolveItem item = items.get(position);
            Intent intent = new Intent(item.intent != null ? item.intent
                    : baseIntent);
            ActivityInfo ai = item.info.activityInfo;
            intent.setComponent(new ComponentName(ai.applicationInfo.packageName,
                    ai.name));
            return intent;
        }

		/**
		 * Labels are loaded up front for every entry; icons are left for getView to load.
		 */
		private void buildItems() {
            if (resolveInfos != null) {
                for (int i = 0; i < resolveInfos.size(); ++i) {
                    ResolveInfo info = resolveInfos.get(i);
                    CharSequence label = info.loadLabel(packageManager);
                    ResolveItem item = new ResolveItem(info, label, baseIntent);
                    items.add(item);
                }
            }
		}

		public final int getCount() {
			return items.size();
		}

		public final Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * Ids are not distinct; every row reports 0.
		 */
		public final long getItemId(int position) {
			return 0;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only when none is recycled; its holder caches the child
			// views, and the icon is sized once at that point.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.resolve_list_item,
						parent, false);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.resolver_title);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.resolver_icon);
				viewHolder.divider = convertView.findViewById(R.id.divider);
				ViewGroup.LayoutParams ivLp = viewHolder.icon.getLayoutParams();
				ivLp.width = ivLp.height = iconSize;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final boolean lastItem = position == items.size() - 1;
			final ResolveItem item = items.get(position);
			viewHolder.title.setText(item.label);
			// Icons are loaded on first display and cached on the item, so scrolling back does not
			// load them again.
			if (item.icon == null) {
				item.icon = loadResolveIcon(item.info);
			}
			viewHolder.icon.setImageDrawable(item.icon);
			LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) viewHolder.divider
					.getLayoutParams();
			// The divider is indented past the icon and twice the item margin, e.g. a 57 px icon
			// with a 12 px margin gives 57 + 24 = 81 px; the last row's divider starts at 0.
			int marginLeft = lastItem ? 0
					: (int) (iconSize + context.getResources().getDimension(
							R.dimen.mysettings_item_margin) * 2);
			lpp.leftMargin = marginLeft;
			return convertView;
		}

		final class ViewHolder {
			TextView title;
			ImageView icon;
			View divider;
		}
	}

	/**
	 * Per-row data: the resolve match, its label, the intent shared by the adapter and the icon
	 * that getView fills in lazily.
	 */
	private final class ResolveItem {
		ResolveInfo info;
		Drawable icon;
		Intent intent;
		CharSequence label;
		CharSequence subLabel;

		ResolveItem(ResolveInfo ri, CharSequence title, Intent i) {
			info = ri;
			label = title;
			subLabel = null;
			intent = i;
		}
	}
}
