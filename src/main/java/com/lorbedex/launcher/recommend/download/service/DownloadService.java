/*
 * Process-wide singleton that owns download notifications and the receivers for package, storage
 * and network broadcasts. ServiceTask creates it lazily on the sWorker thread that enqueue starts,
 * so queued requests run one at a time there. The constructor prepares the database and
 * DownloadUtils, loads the notification strings, registers the three monitors on the application
 * context and subscribes to the DownloadManager. update() gets each Bundle the manager publishes
 * and passes it as a Message to UiHandler. UiHandler then shows progress, completion and failure
 * notices and toasts, and pauses downloads when needed.
 */
package com.lorbedex.launcher.recommend.download.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.lorbedex.launcher.recommend.resource.ResourceHelper;
import com.lorbedex.launcher.recommend.download.DownloadManager;
import com.lorbedex.launcher.recommend.download.monitor.NetworkMonitor;
import com.lorbedex.launcher.recommend.download.monitor.PackageMonitor;
import com.lorbedex.launcher.recommend.download.monitor.StorageMonitor;
import com.lorbedex.launcher.recommend.download.util.DownloadUtils;
import com.lorbedex.launcher.recommend.download.db.DownloadDatabase;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService implements Observer {
	/**
	 * Both statics are created on the first enqueue call and are read and written under the
	 * DownloadService class lock.
	 */
	private static HandlerThread sWorkerThread = null;
	private static WorkerHandler sWorker = null;
	/**
	 * Package-private so that ServiceTask can create and read it; ServiceTask assigns it while
	 * holding the WorkerHandler class lock.
	 */
	static DownloadService sInstance = null;

	/**
	 * Completion and failure notices take ids from here, one higher each time, so each stays
	 * visible on its own. Progress notices use packageName.hashCode() instead.
	 */
	private int notificationId = 201080;
	private final ConcurrentHashMap<String, Integer> activeDownloads = new ConcurrentHashMap();
	private final IntentFilter packageFilter = new IntentFilter();
	private final IntentFilter storageFilter = new IntentFilter();
	private IntentFilter networkFilter;
	Context context = null;

	private SharedPreferences preferences;
	/**
	 * UiHandler uses the default Handler constructor, so it binds to the Looper of the thread that
	 * builds the service. When ServiceTask builds it, that is the sWorker thread.
	 */
	private UiHandler uiHandler;
	
	
	private PackageMonitor packageMonitor;
	private StorageMonitor storageMonitor;
	private NetworkMonitor networkMonitor;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private String downloadingTitle;
	private String completeContent;
	private String completeTitle;
	private String failureTitle;
	private String failureContent;
	private String percentageFormat;
	private PendingIntent pendingIntent;

	DownloadManager downloader;

	public static final String TAG = DownloadService.class.getCanonicalName();

	/**
	 * The byte parameter only separates this package-visible entry point from the private
	 * constructor.
	 */
	DownloadService(Context context, byte unused) {
		this(context);
	}

	private DownloadService(Context context) {
		this.networkFilter = new IntentFilter();
		this.context = context;
		// Called for its side effect of creating the database singleton before the monitors that
		// use it are registered.
		DownloadDatabase.getInstance(this.context);
		// DownloadUtils is initialised before the handlers read its static fields.
		DownloadUtils.init(this.context);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.uiHandler = new UiHandler(this);
		this.packageMonitor = new PackageMonitor(this.context);
		// Storage and network monitors report straight to uiHandler. PackageMonitor reports
		// through DownloadManager, whose bundles come back via update().
		this.storageMonitor = new StorageMonitor(this.uiHandler);
		this.networkMonitor = new NetworkMonitor(this.uiHandler);

		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationBuilder = new NotificationCompat.Builder(this.context);
		// Each string is resolved by name through ResourceHelper. downloadingTitle,
		// percentageFormat and the two content strings are format strings that handleMessage fills
		// with a game name or a percentage.
		this.downloadingTitle = this.context.getResources().getString(getResourceId("downloading_game"));
		this.completeContent = this.context.getResources().getString(getResourceId("download_complete"));
		this.completeTitle = this.context.getResources().getString(getResourceId("download_completed"));
		this.failureTitle = this.context.getResources().getString(getResourceId("download_failure"));
		this.failureContent = this.context.getResources().getString(getResourceId("download_failed"));
		this.percentageFormat = this.context.getResources().getString(getResourceId("percentage"));
		// The tap action is an ACTION_VIEW intent with no data, and every notification shares this
		// single PendingIntent.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		this.pendingIntent = PendingIntent.getActivity(this.context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		this.packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		this.packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter must declare that scheme or it
		// would match none of them.
		this.packageFilter.addDataScheme("package");
		this.storageFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI for the volume, hence the file scheme.
		this.storageFilter.addDataScheme("file");
		this.networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.context.getApplicationContext().registerReceiver(
				this.packageMonitor, this.packageFilter);
		this.context.getApplicationContext().registerReceiver(
				this.storageMonitor, this.storageFilter);
		this.context.getApplicationContext().registerReceiver(
				this.networkMonitor, this.networkFilter);
		this.downloader = DownloadManager.getInstance(this.context);
		// From here on, update() receives every bundle this manager publishes.
		this.downloader.addObserver(this);
	}

	/**
	 * Starts the single worker thread on first use, then posts a ServiceTask for the intent. The
	 * class lock stops two callers from each creating a thread, and tasks run one after another in
	 * posting order.
	 */
	public static void enqueue(Context context, Intent intent) {
		synchronized (DownloadService.class) {
			if (sWorkerThread == null) {
				sWorkerThread = new HandlerThread("sWorker");
				sWorkerThread.start();

				sWorker = new WorkerHandler(sWorkerThread.getLooper());
			}

			sWorker.post(new ServiceTask(sWorker, context, intent));
		}
	}

	/**
	 * ResourceHelper.init runs on every lookup, so callers need no separate set-up. The result is
	 * the string resource id for name.
	 */
	private static int lookupResourceId(Context context, String name) {
		ResourceHelper.init(context.getApplicationContext());
		return ResourceHelper.getIdentifier(ResourceHelper.stringType, name);
	}

	private int getResourceId(String name) {
		return lookupResourceId(this.context, name);
	}

	@Override
	public void update(Observable o, Object arg) {
		// arg is cast without a check, so every notification observed must carry a Bundle. A
		// missing type reads as -1, which reaches the default branch of handleMessage.
		Bundle budle = (Bundle) arg;
		int msgType = budle.getInt("key_message_type", -1);

		// When storage is full every message is turned into the storage warning
		if (DownloadUtils.diskFull) {
			msgType = 167;
		}
		// obtainMessage targets uiHandler, so sendToTarget queues the message on that handler's
		// thread and update returns at once.
		Message message = this.uiHandler.obtainMessage(msgType);
		message.setData(budle);
		message.sendToTarget();
	}

	
	/**
	 * Static, with only a weak reference to the service, so queued messages do not keep the
	 * service reachable. If the service has been collected, messages are dropped.
	 */
	private static final class UiHandler extends Handler {
		private final WeakReference<DownloadService> serviceRef;
		/**
		 * Loaded once when the handler is built, because this format string is reused for every
		 * install failure that names a game.
		 */
		private final String installFailedMessage;

		public UiHandler(DownloadService service) {
			this.serviceRef = new WeakReference(service);
			this.installFailedMessage = service.context.getString(DownloadService
					.lookupResourceId(service.context, "install_game_failed"));
		}

		@Override
		public final void handleMessage(Message message) {
			DownloadService service = this.serviceRef.get();

			if (service == null) {
				return;
			}

			String packageName;
			switch (message.what) {
			case 120:
			case 122:
				// Both types pause every download, but only when a manager exists and something is
				// downloading; otherwise the message is ignored.
				if ((service.downloader == null)
						|| (!service.downloader.hasDownloading())) {
					return;
				}
				service.downloader.pauseAll();

				break;
			case 156:;
				Bundle progressData = message.getData();
				packageName = progressData.getString("key_package_name");
				String gameName = progressData.getString("key_game_name");
				int percentage = progressData.getInt("key_percentage");

				// Progress notices are ongoing and silent and keep the id packageName.hashCode().
				// Each update therefore replaces the last one for that package, e.g. 10% and then
				// 20% show as a single notice.
				if (DownloadUtils.showNotification) {
					service.notificationBuilder.setContentTitle(String.format(service.downloadingTitle, new Object[] { gameName }))
							.setContentText(String.format(service.percentageFormat, new Object[] { Integer.valueOf(percentage) }))
							.setSmallIcon(android.R.drawable.stat_sys_download).setContentIntent(service.pendingIntent)
							.setOngoing(true).setSound(null).setAutoCancel(false);

					service.notificationManager.notify(packageName.hashCode(),
									service.notificationBuilder.getNotification());
				}


				new StringBuilder("[DownloadTaskService]").append(" MSG_DOWNLOAD_GOING: ").append(gameName).append(" -> ").append(percentage).append("%");

				break;
			case 157:;
				Bundle completeData = message.getData();
				packageName = completeData.getString("key_package_name");
				String completedGameName = completeData.getString("key_game_name");

				// The ongoing progress notice is cancelled even when notifications are off. The
				// completion notice then takes the next notificationId and can be swiped away.
				service.notificationManager.cancel(packageName.hashCode());
				if (DownloadUtils.showNotification) {
					service.notificationBuilder
							.setContentTitle(service.completeTitle)
							.setContentText(String.format(service.completeContent, new Object[] { completedGameName }))
							.setSmallIcon(android.R.drawable.stat_sys_download_done)
							.setContentIntent(service.pendingIntent)
							.setOngoing(false).setAutoCancel(true);

					// Post-increment: the first completion or failure uses 201080, the next
					// 201081, and so on.
					service.notificationManager.notify(service.notificationId++,
									service.notificationBuilder.getNotification());
				}

				break;
			case 159:;
				Bundle failureData = message.getData();
				packageName = failureData.getString("key_package_name");

				// As with completion, the progress notice is removed first; the failure notice is
				// silent and cancels itself when tapped.
				service.notificationManager.cancel(packageName.hashCode());
				if (DownloadUtils.showNotification) {
					service.notificationBuilder
							.setContentTitle(service.failureTitle)
							.setContentText(String.format(service.failureContent, new Object[] { failureData.getString("key_game_name") }))
							.setSmallIcon(android.R.drawable.stat_notify_error)
							.setContentIntent(service.pendingIntent)
							.setOngoing(false).setSound(null).setAutoCancel(true);

					service.notificationManager.notify(service.notificationId++,
									service.notificationBuilder.getNotification());
				}

				break;
			case 158:
				Bundle pausedData = message.getData();
				packageName = pausedData.getString("key_package_name");
				int exceptionCode = pausedData.getInt("key_exception", -1);

				// key_exception 0 and 1 pick the storage and network toasts. A missing value (-1)
				// or any other code shows no toast, but the progress notice is still cancelled.
				switch (exceptionCode) {
				case 0:
					// The int overload of makeText shows the resource whose id was looked up by
					// name.
					Toast.makeText(service.context, DownloadService
							.lookupResourceId(service.context,
									"download_failed_storage"), Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					Toast.makeText(service.context, DownloadService
							.lookupResourceId(service.context,
									"download_failed_network"), Toast.LENGTH_SHORT)
							.show();
				}

				service.notificationManager.cancel(packageName.hashCode());

				break;
			case 160:
				Bundle deletedData = message.getData();
				packageName = deletedData.getString("key_package_name");

				service.notificationManager.cancel(packageName.hashCode());

				break;
			case 164:
				Bundle installData = message.getData();
				String installGameName = installData.getString("key_game_name");
				// Without a game name a generic resource message is shown; otherwise the cached
				// format is filled with the name.
				if (installGameName == null) {
					Toast.makeText(service.context, DownloadService
							.lookupResourceId(service.context, "install_failed"), Toast.LENGTH_SHORT)
							.show();
				} else {
					String format = String.format(this.installFailedMessage, new Object[] { installGameName });

					Toast.makeText(service.context, format, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case 152:
				Bundle noUrlData = message.getData();
				String gamenameString = noUrlData.getString("key_game_name");
				// The format string is looked up on every such message and filled with the game
				// name from the bundle.
				String noUrlFormat = service.context.getResources().getString(
						DownloadService.lookupResourceId(service.context, "no_download_url"));

				Toast.makeText(
						service.context,
						String.format(noUrlFormat,
								new Object[] { gamenameString }),
						Toast.LENGTH_SHORT).show();

				break;
			case 167:
				// Pauses everything and warns only while a download is running. Once all downloads
				// are paused, further storage-full messages stay silent.
				if (!service.downloader.hasDownloading()) {
					return;
				}
				service.downloader.pauseAll();

				String warning = service.context.getResources().getString(
						DownloadService.lookupResourceId(service.context,
								"sdcard_space_warning_detail"));

				Toast.makeText(service.context, warning, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				// Unknown types, including -1 from a bundle with no type, go to the base Handler,
				// which does nothing with them.
				super.handleMessage(message);
				break;
			}
		}
	}

	/**
	 * Plain Handler on the sWorker looper that runs the posted ServiceTasks. Its class object is
	 * the lock that ServiceTask.run holds.
	 */
	static class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}
	}
}
