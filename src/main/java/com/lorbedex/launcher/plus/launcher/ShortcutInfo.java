/*
 * Turns an intent carrying the standard shortcut extras into a name, an icon bitmap and a launch
 * intent. The icon comes either from a bitmap extra or from a resource named in another package,
 * which BitmapUtils converts to a bitmap. The launch intent gets the new-task and
 * reset-task-if-needed flags added, and its own flags are kept. parse answers null when a required
 * piece is missing or has the wrong type.
 */
package com.lorbedex.launcher.plus.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.lorbedex.launcher.common.BitmapUtils;

public final class ShortcutInfo {
    public Bitmap icon;
    public Intent intent;
    public String name;

    /**
     * A bitmap ICON extra takes precedence over ICON_RESOURCE. It returns null when neither is
     * present, when an extra has the wrong type, when the resource package is not installed or
     * holds no such resource, or when the INTENT extra is missing.
     */
    public static ShortcutInfo parse(final Intent intent) {
        final Bitmap icon;
        // The bitmap path is taken whenever the ICON extra exists. If that extra is not a Bitmap,
        // parse returns null without trying ICON_RESOURCE.
        if (intent.hasExtra("android.intent.extra.shortcut.ICON")) {
            final Parcelable iconExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON");
            if (!(iconExtra instanceof Bitmap)) {
                return null;
            }
            icon = (Bitmap)iconExtra;
        } else {
            if (!intent.hasExtra("android.intent.extra.shortcut.ICON_RESOURCE")) {
                return null;
            }
            final Parcelable resourceExtra = intent.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            if (!(resourceExtra instanceof Intent.ShortcutIconResource)) {
                return null;
            }
            final Intent.ShortcutIconResource shortcutIconResource = (Intent.ShortcutIconResource)resourceExtra;
            try {
                // Reads resources through the static LauncherApp.appContext, so parse needs that
                // context to be set first.
                final Resources resources = LauncherApp.appContext.getPackageManager().getResourcesForApplication(shortcutIconResource.packageName);
                if (resources == null) {
                    return null;
                }
                // With null type and package, getIdentifier needs a fully qualified name such as
                // pkg:drawable/icon. An unknown name gives 0, and getDrawable(0) then throws
                // Resources.NotFoundException, which is caught below.
                icon = BitmapUtils.drawableToBitmap(resources.getDrawable(resources.getIdentifier(shortcutIconResource.resourceName, null, null)));
            } catch (PackageManager.NameNotFoundException ex) {
                return null;
            } catch (Resources.NotFoundException ex) {
                return null;
            }
        }
        // Checked after the icon is built, so a missing INTENT extra still costs the bitmap
        // conversion.
        final Intent launchIntent = intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        if (launchIntent == null) {
            return null;
        }
        // OR-ing keeps every flag the intent already had while adding the two task flags.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | launchIntent.getFlags() | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // NAME may be absent, which leaves name null; only the icon and the launch intent are
        // required.
        final String name = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        final ComponentName component = launchIntent.getComponent();
        if (component != null) {
            component.getPackageName();
            component.getClassName();
        }
        final ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.icon = icon;
        shortcutInfo.intent = launchIntent;
        shortcutInfo.name = name;
        return shortcutInfo;
    }
}
