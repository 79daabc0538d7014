/*
 * Receives system and app broadcasts, tracks whether the screen is on, and turns broadcasts into
 * weather work on background threads. Time, connectivity and data broadcasts go through
 * refreshWeather, which updates only when the clock hour has changed since the last update.
 * Location and unit actions call updateWeather directly; the force action reaches it through
 * ForceRefreshThread once a city is stored. The threads and callbacks read and write this
 * instance's updating, locationChanged, context and handler fields, and post numbered messages to
 * WidgetHandler. onReceive must run first, because it stores the context and creates the handler
 * those threads use.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WidgetReceiver extends BroadcastReceiver {

	Context context;
	
	private static final String[] LAUNCHER_PACKAGES = {
		"com.lorbedex.launcher.apps.launcher",
		"com.lorbedex.launcher.apps.xlauncher",
		"com.android.settings",
		"com.lorbedex.launcher.apps.leos.widgets.weather",
		"com.lorbedex.launcher.apps.leos.hw",
		"com.lorbedex.launcher.apps.magicplus"
	};
	/**
	 * Kept in an instance field, so it carries over between broadcasts only while the same
	 * instance receives them, as with one registered at run time.
	 */
	private boolean screenOn = true;
	byte[] buffer = new byte[1024];
	ActivityManager activityManager;
	/**
	 * Created lazily in onReceive, so the handler binds to the thread that delivers the first
	 * broadcast.
	 */
	Handler handler = null;
	List<ActivityManager.RunningAppProcessInfo> runningProcesses;
	List<String> launcherPackageList = Arrays.asList(LAUNCHER_PACKAGES);
	List<String> whitelist = new ArrayList<String>();
	/**
	 * Volatile because background threads and handler messages read and write it outside the lock
	 * in updateWeather.
	 */
	volatile boolean updating = false;
	/**
	 * Set by explicit time or timezone changes and consumed by the widget start action, which then
	 * refreshes.
	 */
	private boolean timeChanged = false;
	/**
	 * Tells the failure paths in the threads and callbacks to post message 17 after a location
	 * change.
	 */
	boolean locationChanged = false;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before any check, because the threads and the handler read it later.
		this.context = context;
		if (intent == null) {
			return;
		}
		if (handler == null) {
			handler = new WidgetHandler(this);
		}
		
		whitelist = loadWhitelist();
		
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reset on every broadcast, so an update still in flight no longer blocks updateWeather
		// from starting another.
		updating = false;
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
		}
		else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			screenOn = true;
		}
		
		// This widget action turns the screen flag back on even after a screen-off broadcast.
		if ("com.lorbedex.launcher.apps.launcher.weather.widget.weatherwidget".equals(action)) {
			screenOn = true;
			this.context.sendBroadcast(new Intent("action_tiem_change"));
		}

		// While the screen is off, every action below is dropped; only the screen actions and the
		// widget action above still take effect.
		if (!screenOn) {
			return;
		}

		// Refreshes, announces a time change and a weather update, then stores the running process
		// list before posting messages 2 and 1.
		if ("com.lorbedex.launcher.weather.data".equals(action)) {
			refreshWeather(context);
			this.context.sendBroadcast(new Intent("action_tiem_change"));
			this.context.sendBroadcast(new Intent("com.lorbedex.launcher.apps.launcher.widgets.weather.update_weather"));
			
			runningProcesses = activityManager.getRunningAppProcesses();
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(1);
		}
		else if (action.equals(Intent.ACTION_TIME_CHANGED)
			|| action.equals(Intent.ACTION_TIME_TICK)
			|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)){
			if (!action.equals(Intent.ACTION_TIME_TICK)) {
				timeChanged = true;
			}
			
			if(!action.equals(Intent.ACTION_TIME_TICK)) {
				// The key lastClickTime holds the time of the last accepted time or timezone
				// change.
				SharedPreferences pref = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);
				SharedPreferences.Editor editor = pref.edit();
				
				// ignore repeated time changes within 5 seconds
				boolean isRepeat = false;
				long lastChangeTime = pref.getLong("lastClickTime", 0);
				long nowtime = System.currentTimeMillis();
				// For example, with a stored time of 1000 and now 4000, the gap is 3000 ms and the
				// broadcast is dropped, leaving 1000 stored. At 7000, the gap is 6000, so it
				// passes and 7000 is stored. A gap of zero or less, such as after the clock is set
				// back, also passes.
				if (0 < nowtime - lastChangeTime && nowtime - lastChangeTime < 5000) {
					isRepeat = true;
				} else {
					editor.putLong("lastClickTime", nowtime);
					editor.commit();
				}
	
				if (isRepeat) {
					return;
				}
			}
			// Ticks get their own broadcast; real time changes get the time-change one.
			if(!action.equals(Intent.ACTION_TIME_TICK)) {
				context.sendBroadcast(new Intent("action_tiem_change"));
			}else {
				context.sendBroadcast(new Intent("action_weather_widget_time_tick"));
			}
			// Even once a minute on each tick, this updates only when the clock hour has changed.
			refreshWeather(context);
		}
		else if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			refreshWeather(context);
		}
		else if (action.equals("com.lorbedex.launcher.apps.action.ACTION_NETWORK_ENABLER_CHANGED")) {
			// Refreshes only when the extra is present and true.
			if (intent.getBooleanExtra("network_enabled", false))
				refreshWeather(context);
		} else if (action.equals("com.lorbedex.launcher.test.LOCATION_CHANGED")) {
			updating = false;
			// Set before updating, so a failed update reports the location change through message
			// 17 and the failure broadcast.
			locationChanged = true;
			updateWeather(context);
		} else if (action.equals("com.lorbedex.launcher.apps.leos.widgets.weather.UNIT_CHANGED")) {
			updating = false;
			updateWeather(context);
		} else if (action.equals("android.intent.action.WORKSPACE_PAGE_UPDATE")) {
			handler.sendEmptyMessage(3);
		} else if ("com.lorbedex.launcher.apps.launcher2.taskmanager.widget.whitelist_refresh".equals(action)) {
			// loadWhitelist returns a new list, so clearing the old one does not affect what is
			// assigned.
			whitelist.clear();
			whitelist = loadWhitelist();
		} else if (action.equals("com.lorbedex.launcher.apps.launcher.widgets.weather.start")) {
			// A refresh held back since a time or timezone change is done now, and only once,
			// because the flag is cleared first.
			if (timeChanged) {
				timeChanged = false;
				refreshWeather(context);
				context.sendBroadcast(new Intent("action_tiem_change"));
			}
			// Message 9 starts the animation service if it resolves, and message 16 below stops
			// it.
			handler.sendEmptyMessage(9);
		} else if (action.equals("com.lorbedex.launcher.apps.leos.widgets.weather.stop")) {
			handler.sendEmptyMessage(16);
		} else if ("com.lorbedex.launcher.weather.data.force".equals(action)) {
			// Runs on a thread because it reads the stored city before deciding whether to update.
			new ForceRefreshThread(this, context).start();
		}
	}
	
	/**
	 * The actions that onReceive acts on. The screen and time-tick broadcasts reach only a
	 * receiver registered at run time.
	 */
	public static IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		String[] actions = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
			"com.lorbedex.launcher.apps.launcher.weather.widget.weatherwidget", "com.lorbedex.launcher.weather.data",
			Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIME_TICK, Intent.ACTION_TIMEZONE_CHANGED,
			ConnectivityManager.CONNECTIVITY_ACTION, "com.lorbedex.launcher.apps.action.ACTION_NETWORK_ENABLER_CHANGED",
			"com.lorbedex.launcher.test.LOCATION_CHANGED", "com.lorbedex.launcher.apps.leos.widgets.weather.UNIT_CHANGED",
			"android.intent.action.WORKSPACE_PAGE_UPDATE", "com.lorbedex.launcher.apps.launcher2.taskmanager.widget.whitelist_refresh",
			"com.lorbedex.launcher.apps.launcher.widgets.weather.start", "com.lorbedex.launcher.apps.leos.widgets.weather.stop",
			"com.lorbedex.launcher.weather.data.force"};
		for (String action : actions) {
			filter.addAction(action);
		}
		return filter;
	}

	private List<String> loadWhitelist() {
		ArrayList<String> result = new ArrayList<String>();

		SharedPreferences pref = context.getSharedPreferences("com.lorbedex.launcher.apps.launcher_taskmanager", Context.MODE_PRIVATE);
		Map<String, ?> values = pref.getAll();
		for (Iterator iterator = values.keySet().iterator(); iterator.hasNext(); ) {
			// keys are read but not collected
			iterator.next();
		}
		return result;
	}
	
	private void refreshWeather(Context context) {
		// Always goes through the hour check, so repeated refreshes within the same hour start no
		// update.
		new TimeZoneCheckThread(this, context).start();
	}
	
	/**
	 * Skips starting a thread while an update reports itself in progress. The flag is set here,
	 * before the thread starts, so a second request meanwhile starts none.
	 */
	final synchronized void updateWeather(Context context) {
        if (!updating) {
            updating = true;
            new UpdateWeatherThread(this, context).start();
        }
	}
	
}
