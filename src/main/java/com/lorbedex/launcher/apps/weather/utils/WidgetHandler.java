/*
 * Processes numbered messages that WidgetReceiver and the weather threads and callbacks post.
 * Messages 7 and 8 start a FetchWeatherThread with retry true or false, but only while the
 * receiver's updating flag is clear. Messages 9 and 16 send a start or stop action to an
 * explicitly named animation service, and only when the package manager resolves that service.
 * Codes without a case here fall through the switch and are ignored. The handler is created inside
 * onReceive through the no-argument constructor, so it runs on the looper of that thread. It reads
 * the receiver's context, which must already be set.
 */
package com.lorbedex.launcher.apps.weather.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class WidgetHandler extends Handler {
	
    final WidgetReceiver receiver;

    WidgetHandler(WidgetReceiver receiver) {
        this.receiver = receiver;
    }
    
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 7: {
				// Prevents a delayed retry from overlapping an update started in the meantime.
				if (!receiver.updating) 
					new FetchWeatherThread(
						receiver, receiver.context, true
					).start();
				break;
			}
			case 8: {
				if (!receiver.updating) 
					new FetchWeatherThread(
						receiver, receiver.context, false
					).start();
				break;
			}
			case 16: {
				Intent mServiceIntent = new Intent("com.lorbedex.launcher.apps.leos.widgets.weather.animation.stop");
				mServiceIntent.setPackage("com.lorbedex.launcher.apps.leos.weatheranimation");
				mServiceIntent.setClassName("com.lorbedex.launcher.apps.leos.weatheranimation", "com.lorbedex.launcher.apps.leos.weatheranimation.WeatherAnimService");
				
				// Checking that the service resolves first means no start is tried when the
				// package is not installed.
				PackageManager pm = receiver.context.getPackageManager();
				List<ResolveInfo> resolveInfo= pm.queryIntentServices(mServiceIntent, 0);
				if (resolveInfo.size() > 0){
					try {
						receiver.context.startService(mServiceIntent);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 9: {
				Intent mServiceIntent = new Intent("com.lorbedex.launcher.apps.leos.widgets.weather.animation.start");
				mServiceIntent.setPackage("com.lorbedex.launcher.apps.leos.weatheranimation");
				mServiceIntent.setClassName("com.lorbedex.launcher.apps.leos.weatheranimation", "com.lorbedex.launcher.apps.leos.weatheranimation.WeatherAnimService");
				
				PackageManager pm = receiver.context.getPackageManager();
				List<ResolveInfo> resolveInfo = pm.queryIntentServices(mServiceIntent, 0);
				if (resolveInfo.size() > 0){
					try{
						receiver.context.startService(mServiceIntent);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	
}
