// Stand-in for the Umeng app-update SDK, which can't be had here. A check reads the update
// description (JSON, see UpdateResponse) from the address in the "umeng_update_url" setting of the
// default preferences (http:// or file://; a run points it at 127.0.0.1). Without that setting, or
// with the address unreachable, the check fails (status 3). An update is a version_code above the
// installed one. Its own dialog, the download of the package into the cache folder and the install
// request (handed to the host) are plain versions of what the SDK does.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static UmengDownloadListener downloadListener;
    private static boolean autoPopup;
    private static boolean onlyWifi;
    /** A check is fetching; the fetching thread clears it. */
    private static volatile boolean checking;
    private static final Handler main = new Handler(Looper.getMainLooper());

    static {
        setDefault();
    }

    public static void setDefault() {
        updateListener = null;
        dialogListener = null;
        downloadListener = null;
        autoPopup = true;
        onlyWifi = true;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /** Checks; the dialog, when popping up is on, leaves out an ignored version. */
    public static void update(Context context) {
        check(context, false, false);
    }

    /** Checks; the dialog, when popping up is on, shows even an ignored version. */
    public static void forceUpdate(Context context) {
        check(context, true, false);
    }

    /** Checks and downloads a new version with no dialog, telling the download listener. */
    public static void silentUpdate(Context context) {
        check(context, false, true);
    }

    private static void check(final Context context, final boolean force, final boolean silent) {
        final UmengUpdateListener listener = updateListener;
        final UmengDialogButtonListener buttons = dialogListener;
        final UmengDownloadListener downloads = downloadListener;
        final boolean popup = autoPopup && !silent;
        if (onlyWifi && !isWifiConnected(context)) {
            answer(listener, 2, null);
            return;
        }
        if (checking) {
            answer(listener, 4, null);
            return;
        }
        checking = true;
        new Thread() {
            public void run() {
                UpdateResponse response = null;
                try {
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    String address = PreferenceManager.getDefaultSharedPreferences(context).getString("umeng_update_url", null);
                    response = new UpdateResponse(new JSONObject(new String(read(new URL(address)), "UTF-8")), installed);
                } catch (Exception e) {
                    // unset, unreachable or unreadable: the check failed
                }
                final UpdateResponse result = response;
                checking = false;
                main.post(new Runnable() {
                    public void run() {
                        int status = result == null ? 3 : result.hasUpdate ? 0 : 1;
                        if (listener != null) {
                            listener.onUpdateReturned(status, result);
                        }
                        if (status != 0) {
                            return;
                        }
                        if (silent) {
                            if (downloadedFile(context, result) == null) {
                                download(context, result, downloads, false);
                            }
                        } else if (popup && (force || !isIgnore(context, result))) {
                            showDialog(context, result, buttons);
                        }
                    }
                });
            }
        }.start();
    }

    private static void answer(final UmengUpdateListener listener, final int status, final UpdateResponse response) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
            }
        });
    }

    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    private static byte[] read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void showDialog(final Context context, final UpdateResponse response, final UmengDialogButtonListener buttons) {
        String size;
        try {
            size = Formatter.formatFileSize(context, Long.parseLong(response.delta ? response.size : response.target_size));
        } catch (NumberFormatException e) {
            size = response.target_size;
        }
        DialogInterface.OnClickListener pressed = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int status = which == DialogInterface.BUTTON_POSITIVE ? 5 : which == DialogInterface.BUTTON_NEUTRAL ? 7 : 6;
                if (buttons != null) {
                    buttons.onClick(status);
                }
                if (status == 5) {
                    startDownload(context, response);
                } else if (status == 7) {
                    ignoreUpdate(context, response);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("New version " + response.version)
                .setMessage("Size: " + size + "\n\n" + response.updateLog)
                .setPositiveButton("Update now", pressed)
                .setNeutralButton("Ignore this version", pressed)
                .setNegativeButton("Not now", pressed)
                .show();
    }

    /** The downloaded package of that version, or null when it has not been downloaded. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = new File(context.getCacheDir(), "update-" + response.version + ".apk");
        return file.exists() ? file : null;
    }

    /** Downloads the package, then asks the host to install it. */
    public static void startDownload(Context context, UpdateResponse response) {
        download(context, response, null, true);
    }

    private static void download(final Context context, final UpdateResponse response, final UmengDownloadListener listener, final boolean install) {
        if (listener != null) {
            listener.OnDownloadStart();
        }
        new Thread() {
            public void run() {
                File file = new File(context.getCacheDir(), "update-" + response.version + ".apk");
                File part = new File(file.getPath() + ".part");
                boolean done = false;
                try {
                    OutputStream out = new FileOutputStream(part);
                    // The package is read in one go and OnDownloadUpdate is never called, whereas
                    // the Umeng SDK reports download progress through it.
                    out.write(read(new URL(response.path)));
                    out.close();
                    done = part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                }
                final boolean downloaded = done;
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.OnDownloadEnd(downloaded ? 1 : 0, downloaded ? file.getPath() : null);
                        }
                        if (downloaded && install) {
                            startInstall(context, file);
                        }
                    }
                });
            }
        }.start();
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void ignoreUpdate(Context context, UpdateResponse response) {
        context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putString("ignore", response.version).commit();
    }

    public static boolean isIgnore(Context context, UpdateResponse response) {
        return response.version.equals(context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).getString("ignore", null));
    }
}
