/*
 * Backs up, restores or resets the launcher's data on a background thread, then reports the
 * outcome on the UI thread. params[0] names the operation: "backupDatabase", "restroeDatabase" or
 * "defaultDatabase". A second param, if present, is kept in extra and silences all feedback.
 * executeTask copies the app's databases and shared_prefs folders to or from a folder on external
 * storage, or wipes local data for a reset. onPostExecute then shows a toast, sends a broadcast or
 * an analytics event, and reloads Home. The operation and extra fields are written in the
 * background step and read afterwards in onPostExecute.
 */
package com.lorbedex.launcher.plus.launcher.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.lorbedex.launcher.iosapp.theme.ThemeManager;
import com.lorbedex.launcher.plus.launcher.Home;
import com.lorbedex.launcher.plus.launcher.IconCache;
import com.lorbedex.launcher.plus.launcher.IconCreator;
import com.lorbedex.launcher.plus.launcher.LauncherApp;
import com.lorbedex.launcher.plus.launcher.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupTask extends AsyncTask {

    /**
     * Result codes, returned boxed as an Integer from doInBackground and unboxed in onPostExecute.
     */
    private static final int RESULT_OK = 1;
    private static final int RESULT_ERROR = 2;

    private String operation = null;
    private String extra = null;
    private Context context;

    @Override
    protected final Object doInBackground( Object params[] )
    {
        int result = executeTask((String[]) params);
        if (result == RESULT_OK)
        {
            // Runs on the worker thread, so Home's database mode is switched before onPostExecute
            // calls reload.
            if ("restroeDatabase".equals(operation))
            {
                final Home home = LauncherApp.getInstance().getHome();
                if (home != null)
                {
                    home.setDatabaseMode(1);
                }
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object value)
    {
        Integer result = (Integer) value;
        super.onPostExecute(value);

        final Home home = LauncherApp.getInstance().getHome();
        // When an extra argument was passed, no toast, broadcast, analytics event or reload
        // happens at all, on success or on failure.
        if (home == null || this.extra != null)
        {
            return;
        }

        switch(result)
        {
            case RESULT_OK:
                if (operation.equals("backupDatabase") )
                {
                    Toast.makeText(home, context.getResources().getString(R.string.backup_ok), Toast.LENGTH_SHORT).show();

                    // Tells listeners for this action that a new backup exists.
                    Intent intent = new Intent("com.lorbedex.launcher.plus.launcher.activity.backup_updata");
                    context.sendBroadcast(intent);

                    MobclickAgent.onEvent(context, operation + "_ok");
                }
                else if(operation.equals("restroeDatabase") || operation.equals("defaultDatabase"))
                {
                    MobclickAgent.onEvent(context, operation + "_ok");
                    Toast.makeText(home, context.getResources().getString(R.string.restore_ok), Toast.LENGTH_SHORT).show();
                    // Restore and reset replace data underneath Home, so Home reloads to pick up
                    // the new state.
                    home.reload(0);
                }
                break;
            case RESULT_ERROR:
                if (operation.equals("backupDatabase"))
                {
                    Toast.makeText(home, R.string.backup_error, Toast.LENGTH_SHORT).show();
                }
                else if (operation.equals("restroeDatabase") || operation.equals("defaultDatabase"))
                {
                    Toast.makeText(home, R.string.restore_error, Toast.LENGTH_SHORT).show();
                }
                // Logged for every failed operation, including an unknown name, which gets no
                // toast.
                MobclickAgent.onEvent(context, operation + "_error");
                break;
        }
    }

    public DatabaseBackupTask( Context paramContext )
    {
        context = paramContext;
    }

    private int executeTask( String... params )
    {
        int result = RESULT_OK;

        try
        {
            operation = params[0];
            if (params.length > 1)
            {
                extra = params[1];
            }

            // The databases folder is the parent of the launcher database file. Its parent is the
            // app data folder, so shared_prefs is its sibling; for example, .../databases gives
            // .../shared_prefs.
            File dbDir = context.getDatabasePath(LauncherApp.launcherMode).getParentFile();
            File spDir = new File(dbDir.getParent() + "/shared_prefs");
            // A reset prepares Home and the theme, creates the default.db marker, then deletes
            // files in the files, cache, databases and shared_prefs folders. It reports success
            // even if the marker could not be created.
            if (operation.equals("defaultDatabase") )
            {
                Home home = LauncherApp.getInstance().getHome();

                if (home != null)
                {
                    home.setDatabaseMode(0);
                    home.resetToDefault = true;
                    ThemeManager tm = ThemeManager.getInstance();
                    if (tm != null)
                    {
                        // Applies the theme of this app's own package.
                        tm.apply( tm.context.getPackageName() );
                    }
                    if (IconCache.iconDir != null)
                    {
                        IconCreator.clearIconFiles();
                    }
                }
                File defaultDb = new File(Environment.getExternalStorageDirectory(),
                        "kukool_ioslauncher/default.db");
                try
                {
                    defaultDb.createNewFile();
                }
                catch (Exception e)
                {
                    new StringBuilder("create defaultDB error == ").append(e);
                }
                // clearFiles deletes only top-level entries, so subfolders that still hold files
                // survive the reset.
                clearFiles(context.getFilesDir());
                clearFiles(context.getCacheDir());
                clearFiles(dbDir);
                clearFiles(spDir);

                return result;
            }

            // The backup area mirrors the app layout, with databases and shared_prefs subfolders
            // under one root on external storage. It is created before a backup or a restore, so a
            // restore from a missing backup finds empty folders.
            File dbBackDir = new File(Environment.getExternalStorageDirectory(), "kukool_ioslauncher");
            if (!dbBackDir.exists())
            {
                dbBackDir.mkdirs();
            }
            File dbPathDir = new File(Environment.getExternalStorageDirectory(), "kukool_ioslauncher/databases");
            if (!dbPathDir.exists())
            {
                dbPathDir.mkdirs();
            }
            File spPathDir = new File(Environment.getExternalStorageDirectory(), "kukool_ioslauncher/shared_prefs");
            if (!spPathDir.exists())
            {
                spPathDir.mkdirs();
            }
            // Databases are copied first; shared_prefs is copied only if that succeeded. Restore
            // does the same in the opposite direction. An empty source folder copies nothing and
            // still counts as success.
            if ( operation.equals("backupDatabase") )
            {
                if (!copyDirectory(dbDir, dbPathDir))
                {
                    result = RESULT_ERROR;
                }
                else
                {
                    if (!copyDirectory(spDir, spPathDir))
                    {
                        result = RESULT_ERROR;
                    }
                }
            }
            else if(operation.equals("restroeDatabase") )
            {
                if (!copyDirectory(dbPathDir, dbDir))
                {
                    result = RESULT_ERROR;
                }
                else
                {
                    if (!copyDirectory(spPathDir, spDir))
                    {
                        result = RESULT_ERROR;
                    }
                }
            }
            else
            {
                // Any other operation name is reported as an error without touching files.
                result = RESULT_ERROR;
            }
        }
        catch (Exception ex)
        {
            new StringBuilder().append(operation).append("  error == ").append(ex);
            result = RESULT_ERROR;
        }

        return result;
    }

    /**
     * Copies only the direct file children of sourceLocation into targetLocation; folders are not
     * copied recursively. It returns true only if both are existing directories, the listing
     * succeeds and every file copies. Same-named target files are overwritten, and target files
     * that have no match in the source are kept. The first failure returns false and leaves the
     * files copied so far in place. A subfolder in the source fails, because a FileInputStream
     * cannot be opened on a directory.
     */
    public static boolean copyDirectory(File sourceLocation, File targetLocation)
    {
        boolean result = false;

        try
        {
            if (sourceLocation.isDirectory() && targetLocation.isDirectory())
            {
                String[] fileNames = sourceLocation.list();
                // An unreadable source folder gives a null listing, so the method returns false
                // without copying anything.
                if (fileNames != null)
                {
                    for (int i = 0; i < fileNames.length; i++)
                    {
                        try
                        {
                            File sourceFile = new File(sourceLocation, fileNames[i]);
                            File targetFile = new File(targetLocation, fileNames[i]);
                            // Has no effect if the file already exists; the FileOutputStream below
                            // truncates it anyway.
                            targetFile.createNewFile();
                            FileInputStream fi = new FileInputStream(sourceFile);
                            FileChannel in = fi.getChannel();//得到对应的文件通道
                            FileOutputStream fo = null;
                            FileChannel out = null;
                            try
                            {
                                fo = new FileOutputStream(targetFile);
                                out = fo.getChannel();//得到对应的文件通道
                                in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
                            }
                            catch (IOException e)
                            {
                                new StringBuilder("fileCopy error == ").append(e);
                                return false;
                            }
                            finally
                            {
                                if (in != null)
                                {
                                    in.close();
                                }
                                fi.close();
                                if (out != null)
                                {
                                    out.close();
                                }
                                if (fo != null)
                                {
                                    fo.close();
                                }
                            }
                        }
                        catch (Exception fex)
                        {
                            // A failure on any one file aborts the whole copy.
                            return false;
                        }
                    }
                    result = true;
                }
            }
        }
        catch (Exception ex)
        {
            result = false;
            new StringBuilder("directoryCopy error == ").append(ex);
        }

        return result;
    }

    /**
     * Deletes the direct children of dir and ignores the delete results, so a non-empty subfolder
     * is left as it is. A null, missing or non-directory argument does nothing.
     */
    private static void clearFiles(File dir)
    {
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            for (File file : files)
            {
                file.delete();
            }
        }
    }
}
