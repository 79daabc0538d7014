/*
 * Process-wide application object that sets up shared services once at start and exposes global
 * flags through static getters. onCreate runs a reflective host callback, records the context,
 * derives tablet and legacy flags, configures the image loader, restores the applied theme, caches
 * version and channel, picks the launcher mode and starts the bundled SDKs. The home screen is
 * held only weakly, so getHome and onLowMemory cope with its absence. getInstance returns null
 * until onCreate has stored the context.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.duapps.ad.base.DuAdNetwork;
import com.lorbedex.launcher.common.util.StringUtils;
import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.config.BuildFlags;
import com.lorbedex.launcher.plus.launcher.hiddenapps.GesturePasswordStore;
import com.lorbedex.launcher.plus.launcher.utilities.Util;
import com.lorbedex.launcher.themestore.ThemeFilter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

public class LauncherApp extends Application {
    public static ImageLoader imageLoader;
    public static Context appContext = null;
    public static boolean enabled = false;
    private static String channel = "";
    private static Util.AB_CHANNEL abChannel = Util.AB_CHANNEL.B_CHANNEL;
    private static int versionCode;
    private static String versionName;
    private static String iosModel = "";
    private static boolean isLegacyDevice = false;
    public static String launcherMode = null; // aiLauncher or oneLauncher
    private static boolean suspended = false;
    /** Set once the system reported low memory: pages are then drawn without back buffers. */
    public static boolean lowMemory = false;
    public AppDatabase homeModel;
    public WeakReference<Home> homeRef;
    public GesturePasswordStore hiddenAppsManager;
    private static boolean isTabletLayout = false;
    MobVistaSDK mobVistaSdk = null;

    /**
     * Casts the stored application context, which for this process is this Application object.
     */
    public static LauncherApp getInstance() {
        return appContext == null ? null : (LauncherApp) appContext;
    }

    /**
     * Null both when no home was registered and when the weak reference was cleared.
     */
    public final Home getHome() {
        return this.homeRef == null ? null : this.homeRef.get();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // Assumed legacy until the API-level check below clears it.
        boolean legacy = true;
        super.onCreate();
        try {
            // Looked up by name, so a missing class or method only prints a stack trace; note it
            // runs before appContext is set.
            Class<?> clss = Class.forName("com.lorbedex.launcher.utils.Utils");
            Method method = clss.getMethod("hostAppCallback", new Class[]{Context.class});
            method.invoke(clss, new Object[]{this});
        } catch (Exception e) {
            e.printStackTrace();
        }
        appContext = getApplicationContext();
        // Keeps only the size bits of screenLayout: LARGE or XLARGE count as tablet, SMALL or
        // NORMAL do not.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTabletLayout = size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // One cached size per image in memory, MD5-named disk files, and newest tasks first
        // (LIFO), the same settings getImageLoader uses.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory();
        config.writeDebugLogs();
        ImageLoaderConfiguration config2 = config.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config2);
        // Fields are set in dependency order: context before defaultPackage, appliedPackage before
        // themeType, and all of them before apply.
        ThemeManager threaManager = ThemeManager.getInstance();
        threaManager.themeResources = new ThemeResources(this);
        threaManager.context = this;
        threaManager.defaultPackage = threaManager.context.getPackageName();
        threaManager.appliedPackage = PreferenceHelper.getApplyingPackage(threaManager.context);
        threaManager.themeType = threaManager.resolveThemeType(threaManager.appliedPackage);
        // The applied theme's resources, as apply left them before the process ended.
        threaManager.apply(threaManager.appliedPackage);
        // Read once per process; if the package lookup fails it falls back to name "1.0" and code
        // 1.
        if (versionName == null) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e2) {
                versionName = "1.0";
                versionCode = 1;
            }
        }
        // Resolved only while still empty; under the A/B flag the analytics channel is set to
        // "GooglePlay_" plus the variant's content before it is read back.
        if (StringUtils.isEmpty(channel)) {
            if (BuildFlags.isAmazonAbTest) {
                Util.AB_CHANNEL ch = Util.getAbChannel(this);
                abChannel = ch;
                AnalyticsConfig.setChannel("GooglePlay_" + ch.getContent());
            }
            channel = AnalyticsConfig.getChannel(this);
        }
        ThemeFilter.setChannel(channel);
        ThemeFilter.disableFeature();
        // Only API levels above HONEYCOMB (11) clear the flag, so API 11 itself stays legacy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            legacy = false;
        }
        isLegacyDevice = legacy;
        iosModel = resolveModel(getResources().getString(R.string.IOS7_MODEL));
        if (BuildFlags.isOneIosPrefix) {
            launcherMode = "oneLauncher";
            ThemeFilter.hideProThemes();
        } else {
            launcherMode = "aiLauncher";
        }
        // Defaults to online when the is_online preference was never stored.
        com.lorbedex.launcher.recommend.Util.isOnline = PreferenceHelper.loadBoolean(appContext, "is_online", true);
        this.hiddenAppsManager = new GesturePasswordStore(this);
        // The asset text is read synchronously during startup; if reading fails, whatever was read
        // so far, possibly nothing, is passed on.
        DuAdNetwork.a(this, readAssetText(getApplicationContext()));
        // Guarded so the SDK instance is created and initialised only once per application object.
        if (this.mobVistaSdk == null) {
            this.mobVistaSdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = this.mobVistaSdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_APP_KEY");
            this.mobVistaSdk.init(map, this);
        }
    }

    /**
     * Reads json.txt in 4 KB chunks until read returns no bytes; toString decodes them with the
     * platform default charset.
     */
    private static String readAssetText(Context context) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream jsonBuilder = new ByteArrayOutputStream();
        try {
            bis = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buffer = new byte[4096];
            while (true) {
                int n = bis.read(buffer);
                if (n > 0) {
                    jsonBuilder.write(buffer, 0, n);
                } else {
                    closeQuietly(bis);
                    return jsonBuilder.toString();
                }
            }
        } catch (IOException e) {
            new StringBuilder("IOException :").append(e.getMessage());
            closeQuietly(bis);
        } catch (Throwable th) {
            closeQuietly(bis);
            throw th;
        }
        return jsonBuilder.toString();
    }

    /**
     * An IOException on close is ignored so cleanup does not replace the read result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * On first call, initialises the shared ImageLoader singleton and caches it; later calls
     * ignore the context argument.
     */
    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory();
            config.writeDebugLogs();
            ImageLoaderConfiguration config2 = config.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader loader = ImageLoader.getInstance();
            loader.init(config2);
            imageLoader = loader;
        }
        return imageLoader;
    }

    private String resolveModel(String model) {
        boolean contains = false;
        // Exact string match; if the model is not in all_ios7_model, normal_mode is returned
        // instead.
        for (String str : getResources().getStringArray(R.array.all_ios7_model)) {
            if (str.equals(model)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            return getResources().getString(R.string.normal_mode);
        }
        return model;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Home home = getHome();
        // Only a live home has its lowMemoryTask run; nothing else is released here.
        if (home != null) {
            home.lowMemoryTask.run();
        }
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isLegacyDevice() {
        return isLegacyDevice;
    }

    public static String getModel() {
        return iosModel;
    }

    public static boolean isTabletLayout() {
        return isTabletLayout;
    }

    /**
     * Plain static flag set and cleared by callers; only isSuspended reads it.
     */
    public static void markSuspended() {
        suspended = true;
    }

    public static void markResumed() {
        suspended = false;
    }

    public static boolean isSuspended() {
        return suspended;
    }
}
