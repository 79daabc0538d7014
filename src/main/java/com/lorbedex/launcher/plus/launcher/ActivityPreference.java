/*
 * Builds the settings screen from the preferences resource and gives each entry its own click
 * listener. Those listeners call back into the static helpers and tasks here. The shadow box shows
 * the inverse of the stored "conf_title_shadow" flag, and a shared-preference listener, registered
 * in onCreate and dropped in onDestroy, follows its later changes. The two wallpaper boxes act as
 * one choice: setWallpaperChoice keeps them exclusive and copies the choice into Home's device
 * profile. Saving and restoring a layout run as AsyncTasks off the main thread and report with a
 * toast.
 */
package com.lorbedex.launcher.plus.launcher;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher's preference screen, which the system opens as the app's settings
 * (APPLICATION_PREFERENCES): arrange the icons A-Z, manage folders, apps and shortcuts, save the
 * layout under a name and restore a saved one (aiLauncher/*.aiLauncher on external storage), the
 * default layout, the titles' shadow, the wallpaper and whether it scrolls, and exit.
 */
public class ActivityPreference extends PreferenceActivity {
    /** The wallpaper's two choices: it scrolls with the pages, or it stays still. */
    CheckBoxPreference scrollingPreference;
    CheckBoxPreference fixedPreference;
    ShadowPreferenceListener shadowListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefs_title);
        addPreferencesFromResource(R.xml.preferences);
        ((CheckBoxPreference) findPreference("hideShadow")).setChecked(!PreferenceHelper.loadBoolean(this, "conf_title_shadow", true));
        findPreference("rearrange").setOnPreferenceClickListener(new ResetConfirmClickListener(this));
        findPreference("folders").setOnPreferenceClickListener(new FolderManagementClickListener(this));
        findPreference("shortcuts").setOnPreferenceClickListener(new OpenShortcutManagerListener(this));
        findPreference("saveLayout").setOnPreferenceClickListener(new FileNameInputListener(this));
        findPreference("restoreLayout").setOnPreferenceClickListener(new BackupFolderClickListener(this));
        findPreference("defaultLayout").setOnPreferenceClickListener(new ResetPreferenceClickListener(this));
        findPreference("wallpaper").setOnPreferenceClickListener(new WallpaperChoiceClickListener(this));
        // Both boxes are kept in fields because setWallpaperChoice checks and unchecks them later,
        // from a listener.
        this.scrollingPreference = (CheckBoxPreference) findPreference("wallpaperScrolling");
        this.fixedPreference = (CheckBoxPreference) findPreference("wallpaperFixed");
        // One listener serves both boxes, so a tap on either runs the same code.
        ToggleChoiceClickListener toggle = new ToggleChoiceClickListener(this);
        this.scrollingPreference.setOnPreferenceClickListener(toggle);
        this.fixedPreference.setOnPreferenceClickListener(toggle);
        findPreference("exit").setOnPreferenceClickListener(new ExitClickListener(this));
        this.shadowListener = new ShadowPreferenceListener(this);
        // Paired with the unregister in onDestroy, so shadow changes are only handled while this
        // screen exists.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this.shadowListener);
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this.shadowListener);
        super.onDestroy();
    }

    /** The wallpaper's choice: 0 it scrolls with the pages (a square is asked for), 1 it stays still. */
    static void setWallpaperChoice(ActivityPreference owner, int choice) {
        // Exactly one box ends up checked: choice 0 checks scrolling, and any other value checks
        // fixed, e.g. 1 leaves scrolling off and fixed on.
        owner.scrollingPreference.setChecked(choice == 0);
        owner.fixedPreference.setChecked(choice != 0);
        Home home = ((LauncherApp) owner.getApplication()).getHome();
        // Home is null when the home screen is not running; then only the boxes change.
        if (home != null) {
            home.deviceProfile.wallpaperScrolling = choice == 0;
        }
    }

    /** Default layout: after a confirm, the home screen goes back to its first layout. */
    static void confirmDefaultLayout(ActivityPreference owner) {
        new ConfirmDialog(owner, owner.getString(R.string.default_layout), owner.getString(R.string.default_confirm), 2).show();
    }

    /** Where the picker writes a cropped wallpaper. */
    File getWallpaperCropFile() {
        // The picker's output and onActivityResult's input must name the same file, so both take
        // it from here.
        return new File(getExternalCacheDir(), "wallpaper_crop");
    }

    /** A picked picture (request 1) or a cropped one (request 2) becomes the wallpaper. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns here; request 1 also needs a content URI, while request 2 reads
        // the crop file and needs no data.
        if (resultCode != RESULT_OK || (requestCode == 1 && (data == null || data.getData() == null))) {
            return;
        }
        try {
            // Any request code other than 1 is treated as a crop and read from the crop file.
            InputStream in = requestCode == 1 ? getContentResolver().openInputStream(data.getData()) : new FileInputStream(getWallpaperCropFile());
            try {
                WallpaperManager.getInstance(this).setStream(in);
            } finally {
                // Closed in finally so the stream is released even if setStream throws.
                in.close();
            }
        } catch (IOException e) {
            // A failure is only logged: the wallpaper stays as it was and no message is shown.
            e.printStackTrace();
        }
    }

    /** A saved layout, listed by its file's name. */
    static final class BackupFileItem {
        final File file;

        BackupFileItem(File file) {
            this.file = file;
        }

        @Override
        public String toString() {
            // The list shows the full file name, extension included, e.g. "work.aiLauncher".
            return this.file.getName();
        }
    }

    /** Saves the layout as <name>.aiLauncher in the backup folder; an empty name is refused. */
    static final class SaveLayoutTask extends AsyncTask<Void, Void, Boolean> {
        final ActivityPreference owner;
        final String name;

        SaveLayoutTask(ActivityPreference owner, String name) {
            this.owner = owner;
            // Trimmed so that a name of only spaces becomes empty and is refused; " work " is
            // saved as work.aiLauncher.
            this.name = name.trim();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Home home = ((LauncherApp) this.owner.getApplication()).getHome();
            // The result has three values: null for no Home or no name, true for saved, false for
            // a failed write; onPostExecute picks a message for each.
            if (home == null || this.name.length() == 0) {
                return null;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "aiLauncher");
            // The folder is made if missing; if that fails, the problem shows up as a failed
            // saveTo.
            dir.mkdirs();
            try {
                home.appDatabase.saveTo(new File(dir, this.name + ".aiLauncher"));
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            Toast.makeText(this.owner, saved == null ? R.string.message_input_filename : saved ? R.string.backup_ok : R.string.backup_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Puts a saved layout in place of the store and builds Home again from it. */
    static final class RestoreBackupTask extends AsyncTask<Void, Void, Boolean> {
        final ActivityPreference owner;
        final File file;

        RestoreBackupTask(ActivityPreference owner, File file) {
            this.owner = owner;
            this.file = file;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Home home = ((LauncherApp) this.owner.getApplication()).getHome();
            if (home == null) {
                return false;
            }
            // The file copy happens between setDatabaseMode(0) and setDatabaseMode(1); the finally
            // sets mode 1 again even when the copy fails.
            home.setDatabaseMode(0);
            try {
                InputStream in = new FileInputStream(this.file);
                // Overwrites the database file named LauncherApp.launcherMode, the same name
                // AppDatabase opens.
                OutputStream out = new FileOutputStream(this.owner.getDatabasePath(LauncherApp.launcherMode));
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the file with -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                home.setDatabaseMode(1);
            }
        }

        @Override
        protected void onPostExecute(Boolean restored) {
            // doInBackground only returns true or false, so unboxing restored here never meets
            // null.
            Toast.makeText(this.owner, restored ? R.string.restore_ok : R.string.restore_error, Toast.LENGTH_SHORT).show();
            // Home is looked up again because it may have changed while the copy ran; it is
            // rebuilt only after a successful copy.
            Home home = ((LauncherApp) this.owner.getApplication()).getHome();
            if (restored && home != null) {
                home.reload(0);
            }
        }
    }
}
