/*
 * Runnable posted to the sWorker thread that carries out one queued download request against the
 * shared DownloadService. It creates the singleton on first use, then acts on the action extra:
 * start a download, pause, delete, or answer a status query with a broadcast. A request without an
 * action only makes sure the service exists.
 */
package com.lorbedex.launcher.recommend.download.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbedex.launcher.recommend.Util;
import com.lorbedex.launcher.recommend.download.DownloadManager;

final class ServiceTask implements Runnable {
    final DownloadService.WorkerHandler worker;
    final Context context;
    final Intent intent;
    
    ServiceTask(DownloadService.WorkerHandler handler, Context context, Intent intent) {
        this.worker = handler;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The WorkerHandler class lock makes creating sInstance and handling the request one step
        // with respect to any other code holding that lock.
        synchronized (DownloadService.WorkerHandler.class) {
        	
        	if (DownloadService.sInstance == null)
				DownloadService.sInstance = new DownloadService(this.context, (byte) 0);
    		Intent intent = this.intent;
    		
    		DownloadService thisService = DownloadService.sInstance;
    		
    		String action = intent.getStringExtra("action");
			if (action != null) {
				String packageName = intent.getStringExtra("packagename");
				String gamename = intent.getStringExtra("gamename");
				String downloadUrl = intent.getStringExtra("downloadUrl");
				String iconurl = intent.getStringExtra("iconurl");
				long appsize = intent.getLongExtra("appsize", -1);

				if (action
						.equals("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_GOING")) {
					DownloadManager manager = thisService.downloader;
					// A start request first checks that the network is reachable, then that the
					// current network may be used for downloads. Either failure shows a toast and
					// starts nothing.
					boolean available = Util.isNetworkAvailable(manager.context);

					if (!available) {
						Toast.makeText(
								manager.context,
								manager.getStringId("download_failed_network"),
								Toast.LENGTH_SHORT).show();
					} else if (!Util.isDownloadNetworkAllowed(manager.context)) {
						Toast.makeText(
								manager.context,
								manager.getStringId("network_wlan_only_message"),
								Toast.LENGTH_LONG).show();
					} else {
						// A package that is already downloading is ignored, so a repeated start
						// does not create a second scheduler. A paused entry is removed first so
						// that the package no longer counts as paused.
						if (!manager.downloadingPackages.containsKey(packageName)) {
							if (manager.pausedPackages.containsKey(packageName)) {
								manager.pausedPackages.remove(packageName);
							}

							DownloadManager.DownloadScheduler thread;
							// DownloadScheduler is an inner class of DownloadManager, hence
							// manager.new. It is built from the request's fields and started at
							// once.
							thread = manager.new DownloadScheduler(manager.context,
									manager, packageName, gamename,
									downloadUrl, iconurl, appsize);
							thread.start();
						}

					}

				} else if (action
						.equals("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_PAUSED")) {
					thisService.downloader.pause(packageName);
				} else if (action
						.equals("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_DELETE")) {
					thisService.downloader.delete(packageName);
				} else if (action
						.equals("com.lorbedex.launcher.ioslauncher.ACTION_STATUS_QUERY")) {
					// Index 0 of the result is sent as downloadingstatus and index 1 as
					// percentage. The second argument is passed as 0.
					int[] status = thisService.downloader.queryProgress(packageName,
							0);

					Intent i = new Intent();
					i.setAction("com.lorbedex.launcher.ioslauncher.STATUS_QUERY_RETURN");
					i.putExtra("packagename", packageName);
					i.putExtra("downloadingstatus", status[0]);
					i.putExtra("percentage", status[1]);
					new StringBuilder("DownloadService STATUS_QUERY_RETURN = percentage ").append(status[1]);
					// Sent through the service's context, which is the context of the request that
					// first created the service, not this task's context.
					thisService.context.sendBroadcast(i);

				}

			}
        }
    }
}
