/*
 * Imports launcher state from another installed package by opening a context for it.
 * copyDatabaseFrom copies that package's launcher database folder over this app's folder using
 * DatabaseBackupTask.copyDirectory. copyPreferencesFrom reads selected settings from the other
 * package and writes them here one key at a time. Each method catches every exception and returns
 * false, so callers only learn whether the import succeeded.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;

import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.PreferenceHelper;

import java.io.File;

public final class DatabaseCopier
{
    public static boolean copyDatabaseFrom(Context context , String packageName)
    {
        boolean result = true;
        try
        {
            // Throws NameNotFoundException when the package is not installed; the catch turns that
            // into false.
            Context packageContext = context.createPackageContext( packageName, Context.CONTEXT_IGNORE_SECURITY);
            // Both folders are resolved from the same database name, so the same relative folder
            // is copied between the two packages. If the source folder cannot be listed,
            // copyDirectory returns false.
            File sourceDir = packageContext.getDatabasePath(LauncherApp.launcherMode).getParentFile();
            File targetDir = context.getDatabasePath(LauncherApp.launcherMode).getParentFile();
            result = DatabaseBackupTask.copyDirectory(sourceDir, targetDir );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean copyPreferencesFrom(Context context, String packageName)
    {
        boolean result = true;
        try
        {
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            // This key is only ever copied as false, so a true value in the source never overrides
            // a false one here.
            final boolean showTheme = PreferenceHelper.loadBoolean(packageContext, "conf_prompt_theme", true);
            if (!showTheme)
            {
                PreferenceHelper.savePrefBoolean(context, "conf_prompt_theme", false);
            }
            // The keys are written in order, so an exception part way through leaves the earlier
            // keys already copied while the method returns false.
            PreferenceHelper.savePrefString(context, "applying_now", PreferenceHelper.getApplyingPackage(packageContext));
            PreferenceHelper.setNotificationToggle(context, PreferenceHelper.isNotificationToggleOn(packageContext));
            PreferenceHelper.savePrefString(context, "conf_scene_mode", PreferenceHelper.loadString(packageContext, "conf_scene_mode"));
            PreferenceHelper.savePrefString(context, "conf_edit_status_ef", PreferenceHelper.loadString(packageContext, "conf_edit_status_ef"));
            PreferenceHelper.savePrefString(context, "conf_page_anim", PreferenceHelper.loadString(packageContext, "conf_page_anim"));
            // A source without this key counts as true.
            PreferenceHelper.savePrefBoolean(context, "key_entry_animation_enable", PreferenceHelper.loadBoolean( packageContext, "key_entry_animation_enable", true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
