/*
 * Holds one server entry, built by fromJson or by the constructor, and passes between components
 * as a Parcelable. The icon is the only state that is not parcelled: icon, iconRequested and
 * detailListener start empty in a copy, so a parcelled App loads its icon anew. getIcon looks in
 * memory, then in ImageCache, and otherwise starts one ImageLoadTask thread, which is given this
 * object.
 */
package com.lorbedex.launcher.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended app: its name, icon address, download address and package. The icon is loaded
 * on first request, from the icon cache or else in the background; the update callback hears when
 * a downloaded icon arrives.
 */
public class App implements Parcelable {

	public interface AppChangeListener {
		void onDataChanged();
	}

	private String name;
	String iconUrl;
	private String downloadUrl;
	private String packagename;
	private String description = "";
	private String payout = "";
	private String category = "";
	private int appState = 0;
	/**
	 * Never null: the array is empty when the server gives no images.
	 */
	private String[] imageUrls = new String[0];

	Bitmap icon;
	AppChangeListener detailListener;
	/**
	 * Prevents a second download while the first is running. It never goes back to false, so this
	 * object does not try the download again.
	 */
	private boolean iconRequested = false;

	public App(String name, String iconUrl, String downloadUrl, String packagename) {
		this.name = name;
		this.iconUrl = iconUrl;
		this.downloadUrl = downloadUrl;
		this.packagename = packagename;
	}

	private App(Parcel in) {
		this.name = in.readString();
		this.iconUrl = in.readString();
		this.downloadUrl = in.readString();
		this.packagename = in.readString();
		this.description = in.readString();
		this.payout = in.readString();
		this.category = in.readString();
		this.appState = in.readInt();
		this.imageUrls = in.createStringArray();
	}

	public String getName() {
		return name;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getPayout() {
		return payout;
	}

	public String getCategory() {
		return category;
	}

	/** The addresses of the pictures that the detail panel shows. */
	public String[] getImageUrls() {
		return imageUrls;
	}

	/**
	 * One app of the recommend server's list: "name", "package", "icon" and "url" (where it is
	 * downloaded), and, where the server gives them, "description", "payout", "category" and
	 * "images" (the addresses of its pictures).
	 */
	public static App fromJson(JSONObject json) throws JSONException {
		// name, url and package are required and throw JSONException when missing; icon and the
		// optional fields become "" when absent.
		App app = new App(json.getString("name"), json.optString("icon"), json.getString("url"), json.getString("package"));
		app.description = json.optString("description");
		app.payout = json.optString("payout");
		app.category = json.optString("category");
		JSONArray images = json.optJSONArray("images");
		app.imageUrls = new String[images == null ? 0 : images.length()];
		for (int i = 0; i < app.imageUrls.length; i++) {
			app.imageUrls[i] = images.getString(i);
		}
		return app;
	}

	public void setAppState(int state) {
		this.appState = state;
	}

	public void setIconUpdateCallback(AppChangeListener listener) {
		this.detailListener = listener;
	}

	/**
	 * Null until the icon is in memory or in the cache folder. The first call that finds neither
	 * starts a background download, which tells the update callback when it is done.
	 */
	public Bitmap getIcon(Context context) {
		if (icon == null) {
			// Each call while icon is still null looks in the cache again.
			icon = ImageCache.loadBitmap(context, iconUrl);
			if (icon == null && !iconRequested) {
				iconRequested = true;
				// The application context is passed so the thread does not hold on to an Activity.
				new Thread(new ImageLoadTask(this, context.getApplicationContext())).start();
			}
		}
		return icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor exactly, field for field.
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeString(downloadUrl);
		dest.writeString(packagename);
		dest.writeString(description);
		dest.writeString(payout);
		dest.writeString(category);
		dest.writeInt(appState);
		dest.writeStringArray(imageUrls);
	}

	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		@Override
		public App createFromParcel(Parcel in) {
			return new App(in);
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};
}
