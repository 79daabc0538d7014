/*
 * Sorts an app component into a category from its package name and activity class name by checking
 * fixed lists, so callers can give stock apps, a few well-known apps and this launcher's own
 * entries special treatment. Every list test goes through in, which is an exact, case-sensitive
 * match that answers false for a null name. Most categories look only at the package. A few also
 * accept or exclude known activity classes, because one package can hold several launchable apps.
 * The static tests share no state, and the instance tests read only their arguments plus, for the
 * wallpaper store, a constant from AppConstants.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.pm.ApplicationInfo;

import com.lorbedex.launcher.plus.launcher.utilities.AppConstants;

/**
 * Tells which kind of app a component is: the phone's stock apps (by package, and by activity
 * class where one package holds several apps), a few well-known apps, and this launcher's own
 * items (by activity class). All tests are static; IconCreator holds an instance for the own-item
 * tests.
 */
public final class AppFilter {

    /**
     * Each *_PACKAGES array lists package names that different phone builds use for one category,
     * and a match on any one of them puts the component in that category.
     */
    private static final String[] PHONE_PACKAGES = { "com.android.dialer", "com.google.android.dialer",
            "com.android.phone", "com.samsung.android.dialer" };
    /**
     * These dialer activity classes count as the phone in any package. isContactsApp excludes
     * them, so a contacts package's dialer entry is never counted as contacts.
     */
    private static final String[] PHONE_CLASSES = { "com.android.contacts.DialtactsActivity",
            "com.android.contacts.activities.DialtactsActivity", "com.android.dialer.DialtactsActivity" };
    private static final String[] CONTACTS_PACKAGES = { "com.android.contacts", "com.google.android.contacts",
            "com.samsung.android.contacts" };
    private static final String[] MESSAGING_PACKAGES = { "com.android.mms", "com.android.messaging",
            "com.google.android.apps.messaging", "com.samsung.android.messaging" };
    private static final String[] CAMERA_PACKAGES = { "com.android.camera", "com.android.camera2",
            "com.google.android.GoogleCamera", "com.sec.android.app.camera", "org.codeaurora.snapcam" };
    /**
     * These camera activities may live in a gallery package. isCameraApp accepts them by class
     * alone and isGalleryApp rejects them, so one entry never lands in both categories.
     */
    private static final String[] CAMERA_CLASSES = { "com.android.camera.Camera", "com.android.camera.CameraLauncher",
            "com.android.camera.CameraActivity" };
    private static final String[] GALLERY_PACKAGES = { "com.android.gallery", "com.android.gallery3d",
            "com.google.android.gallery3d", "com.google.android.apps.photos", "com.sec.android.gallery3d",
            "com.miui.gallery" };
    private static final String[] VIDEO_PACKAGES = { "com.android.videoplayer", "com.google.android.videos",
            "com.sec.android.app.videoplayer", "com.miui.video" };
    /**
     * The movie player activity of a gallery package: isVideoApp accepts it and isGalleryApp
     * rejects it.
     */
    private static final String[] VIDEO_CLASSES = { "com.android.gallery3d.app.MovieActivity" };
    private static final String[] CALENDAR_PACKAGES = { "com.android.calendar", "com.google.android.calendar",
            "com.samsung.android.calendar" };
    private static final String[] CLOCK_PACKAGES = { "com.android.deskclock", "com.google.android.deskclock",
            "com.android.alarmclock", "com.sec.android.app.clockpackage" };
    private static final String[] CALCULATOR_PACKAGES = { "com.android.calculator2", "com.google.android.calculator",
            "com.sec.android.app.popupcalculator", "com.miui.calculator" };
    private static final String[] BROWSER_PACKAGES = { "com.android.browser", "com.google.android.browser",
            "com.android.chrome", "com.sec.android.app.sbrowser" };
    private static final String[] EMAIL_PACKAGES = { "com.android.email", "com.google.android.email",
            "com.samsung.android.email.provider" };
    private static final String[] MUSIC_PACKAGES = { "com.android.music", "com.google.android.music",
            "com.google.android.apps.youtube.music", "com.sec.android.app.music", "com.miui.player" };
    private static final String[] NOTES_PACKAGES = { "com.android.notes", "com.example.android.notepad",
            "com.google.android.keep", "com.samsung.android.app.notes", "com.miui.notes" };
    private static final String[] WEATHER_PACKAGES = { "com.android.weather", "com.moji.mjweather",
            "com.google.android.apps.weather", "com.sec.android.daemonapp", "com.miui.weather2" };
    private static final String[] STOCK_PACKAGES = { "com.android.stocks", "com.google.android.apps.finance",
            "com.yahoo.mobile.client.android.finance" };
    private static final String[] COMPASS_PACKAGES = { "com.android.compass", "com.google.android.apps.compass",
            "com.miui.compass" };
    private static final String[] FILE_MANAGER_PACKAGES = { "com.android.documentsui", "com.android.fileexplorer",
            "com.google.android.apps.nbu.files", "com.sec.android.app.myfiles", "com.mediatek.filemanager" };
    private static final String[] RECORDER_PACKAGES = { "com.android.soundrecorder", "com.google.android.apps.recorder",
            "com.sec.android.app.voicenote" };
    private static final String[] DOWNLOADS_PACKAGES = { "com.android.providers.downloads.ui" };
    /**
     * These downloads activities live in the documents UI package. isDownloadsApp accepts them and
     * isFileManagerApp rejects them, so that package's downloads entry is Downloads while its
     * other entries stay the file manager.
     */
    private static final String[] DOWNLOADS_CLASSES = { "com.android.documentsui.DownloadsActivity",
            "com.android.documentsui.LauncherActivity" };
    private static final String[] RADIO_PACKAGES = { "com.android.fmradio", "com.caf.fmradio", "com.sec.android.app.fm",
            "com.miui.fmradio" };
    private static final String[] VOICE_DIALER_PACKAGES = { "com.android.voicedialer" };
    private static final String[] SIM_TOOLKIT_PACKAGES = { "com.android.stk", "com.android.stk2" };
    private static final String[] SEARCH_PACKAGES = { "com.android.quicksearchbox",
            "com.google.android.googlequicksearchbox" };
    private static final String[] BACKUP_PACKAGES = { "com.android.backup", "com.google.android.apps.restore",
            "com.sec.android.easyMover" };

    /**
     * This is a linear scan with String.equals. A null name matches nothing, and no list entry is
     * null, so the loop never calls equals on null.
     */
    private static boolean in(String[] names, String name) {
        if (name != null) {
            for (String n : names) {
                if (n.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * flags are ApplicationInfo flags.
     */
    public static boolean isSystemApp(int flags) {
        // Only the FLAG_SYSTEM bit is tested and every other bit is ignored, so an updated system
        // app that carries extra flag bits still answers true.
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * This launcher's own packages.
     */
    public static boolean isLauncherPackage(String pkg) {
        // This is a prefix test, so every package whose name begins with this string matches, for
        // example one ending in .themestore. A null pkg answers false.
        return pkg != null && pkg.startsWith("com.lorbedex.launcher");
    }

    public static boolean isPhoneApp(String pkg, String cls) {
        // Either test is enough. For example, pkg com.android.contacts with cls
        // com.android.dialer.DialtactsActivity answers true.
        return in(PHONE_PACKAGES, pkg) || in(PHONE_CLASSES, cls);
    }

    /**
     * The contacts package also holds the dialer on some phones; its dialer activity is not contacts.
     */
    public static boolean isContactsApp(String pkg, String cls) {
        // Both conditions must hold. For pkg com.android.contacts with cls
        // com.android.contacts.DialtactsActivity this answers false while isPhoneApp answers true,
        // so that entry falls in one category only.
        return in(CONTACTS_PACKAGES, pkg) && !in(PHONE_CLASSES, cls);
    }

    /**
     * cls is ignored here and in the other package-only tests below, so every activity of a listed
     * package matches.
     */
    public static boolean isMessagingApp(String pkg, String cls) {
        return in(MESSAGING_PACKAGES, pkg);
    }

    public static boolean isCameraApp(String pkg, String cls) {
        return in(CAMERA_PACKAGES, pkg) || in(CAMERA_CLASSES, cls);
    }

    /**
     * The gallery package also holds the camera and the video player on some phones.
     */
    public static boolean isGalleryApp(String pkg, String cls) {
        // For pkg com.android.gallery3d with cls com.android.gallery3d.app.MovieActivity this
        // answers false and isVideoApp answers true. Any other activity of a listed package counts
        // as the gallery.
        return in(GALLERY_PACKAGES, pkg) && !in(CAMERA_CLASSES, cls) && !in(VIDEO_CLASSES, cls);
    }

    public static boolean isVideoApp(String pkg, String cls) {
        return in(VIDEO_PACKAGES, pkg) || in(VIDEO_CLASSES, cls);
    }

    public static boolean isCalendarApp(String pkg, String cls) {
        return in(CALENDAR_PACKAGES, pkg);
    }

    public static boolean isClockApp(String pkg, String cls) {
        return in(CLOCK_PACKAGES, pkg);
    }

    public static boolean isCalculatorApp(String pkg, String cls) {
        return in(CALCULATOR_PACKAGES, pkg);
    }

    public static boolean isBrowserApp(String pkg, String cls) {
        return in(BROWSER_PACKAGES, pkg);
    }

    public static boolean isEmailApp(String pkg, String cls) {
        return in(EMAIL_PACKAGES, pkg);
    }

    public static boolean isMusicApp(String pkg, String cls) {
        return in(MUSIC_PACKAGES, pkg);
    }

    public static boolean isNotesApp(String pkg, String cls) {
        return in(NOTES_PACKAGES, pkg);
    }

    public static boolean isWeatherApp(String pkg, String cls) {
        return in(WEATHER_PACKAGES, pkg);
    }

    public static boolean isStock(String pkg, String cls) {
        return in(STOCK_PACKAGES, pkg);
    }

    public static boolean isCompassApp(String pkg, String cls) {
        return in(COMPASS_PACKAGES, pkg);
    }

    public static boolean isFileManagerApp(String pkg, String cls) {
        // For pkg com.android.documentsui this answers false with cls
        // com.android.documentsui.DownloadsActivity and true with any other class.
        return in(FILE_MANAGER_PACKAGES, pkg) && !in(DOWNLOADS_CLASSES, cls);
    }

    public static boolean isRecorderApp(String pkg, String cls) {
        return in(RECORDER_PACKAGES, pkg);
    }

    public static boolean isDownloadsApp(String pkg, String cls) {
        // Either test is enough, so a listed downloads class counts in whatever package reports
        // it.
        return in(DOWNLOADS_PACKAGES, pkg) || in(DOWNLOADS_CLASSES, cls);
    }

    public static boolean isRadioApp(String pkg, String cls) {
        return in(RADIO_PACKAGES, pkg);
    }

    public static boolean isVoiceDialerApp(String pkg, String cls) {
        return in(VOICE_DIALER_PACKAGES, pkg);
    }

    public static boolean isSimToolkitApp(String pkg, String cls) {
        return in(SIM_TOOLKIT_PACKAGES, pkg);
    }

    public static boolean isSearchApp(String pkg, String cls) {
        return in(SEARCH_PACKAGES, pkg);
    }

    public static boolean isBackupApp(String pkg, String cls) {
        return in(BACKUP_PACKAGES, pkg);
    }

    /**
     * Only the settings app's main screen, not the shortcuts into its sub-screens.
     */
    public static boolean isSettings(String pkg, String cls) {
        // The package and one of the two class names must both match. The literals call equals, so
        // a null pkg or cls answers false.
        return "com.android.settings".equals(pkg)
                && ("com.android.settings.Settings".equals(cls) || "com.android.settings.MainSettings".equals(cls));
    }

    /**
     * Only the maps activity; the maps package also holds navigation and other activities.
     */
    public static boolean isMaps(String pkg, String cls) {
        // Only this exact package and class pair matches. Any other activity of the same package
        // answers false.
        return "com.google.android.apps.maps".equals(pkg) && "com.google.android.maps.MapsActivity".equals(cls);
    }

    /**
     * The single-package tests below call equals on the literal, so a null pkg answers false.
     */
    public static boolean isGmail(String pkg) {
        return "com.google.android.gm".equals(pkg);
    }

    public static boolean isMarketPackage(String pkg) {
        return "com.android.vending".equals(pkg);
    }

    public static boolean isYoutube(String pkg) {
        return "com.google.android.youtube".equals(pkg);
    }

    public static boolean isFacebook(String pkg) {
        return "com.facebook.katana".equals(pkg);
    }

    public static boolean isTwitter(String pkg) {
        return "com.twitter.android".equals(pkg);
    }

    public static boolean isWhatsapp(String pkg) {
        return "com.whatsapp".equals(pkg);
    }

    /* This launcher's own items, by activity class. */

    public boolean isMySettings(String pkg, String cls) {
        // Only cls is compared and pkg is ignored, as in the other instance tests below, so the
        // item is recognised whatever package it is reported under.
        return "com.lorbedex.launcher.plus.launcher.activity.SettingsActivity4Launcher".equals(cls);
    }

    public boolean isRecommend(String pkg, String cls) {
        // Either of the two activity classes counts.
        return "com.lorbedex.launcher.recommend.activity.RecommendActivity".equals(cls)
                || "com.ad.yhb.ShuffleMainActivity".equals(cls);
    }

    /**
     * The ad wall ("Featured Apps"), an activity of the MobVista ad library; the all-apps list
     * shows its own entry for it.
     */
    public boolean isFeaturedApp(String pkg, String cls) {
        // This is a prefix test on the class: every activity under that prefix matches, and a null
        // cls answers false.
        return cls != null && cls.startsWith("com.mobvista.");
    }

    public boolean isThemeStore(String pkg, String cls) {
        return "com.lorbedex.launcher.themestore.activity.ThemeActivity".equals(cls);
    }

    public boolean isSingleHand(String pkg, String cls) {
        return "com.lorbedex.launcher.plus.launcher.activity.SingleHandActivity".equals(cls);
    }

    public boolean isH5Game(String pkg, String cls) {
        return "com.lorbedex.launcher.plus.launcher.activity.H5GameActivity".equals(cls);
    }

    /**
     * The wallpaper chooser, or the wallpaper store app it offers.
     */
    public boolean isWallpaperStore(String pkg, String cls) {
        // This matches the chooser by class, or any activity of the configured store package.
        // AppConstants.wallpaperStorePackage must not be null, because equals is called on it.
        return "com.lorbedex.launcher.plus.launcher.activity.ChooserForWpActivity".equals(cls)
                || AppConstants.wallpaperStorePackage.equals(pkg);
    }
}
