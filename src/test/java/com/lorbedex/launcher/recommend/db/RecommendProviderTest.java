/*
 * Checks the recommend history provider through the application's ContentResolver, using the
 * deleted and installed table uris from RecommendContract. Rows are added with insert and counted
 * with a full query. The tests cover table and single-row uris for query, update, delete and
 * getType, the defaults insert fills in, and the refusal of row uris for insert and of unknown
 * paths. They end by reading the remaining history back through RecommendDateReader as a map from
 * package name to date.
 */
package com.lorbedex.launcher.recommend.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorbedex.launcher.recommend.RecommendContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RecommendProviderTest {
    /**
     * The resolver reaches the provider by its authority, the same way the app's own code does.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insert(Uri table, String pkg, String date) {
        ContentValues values = new ContentValues();
        values.put("packagename", pkg);
        values.put("packagedate", date);
        return resolver.insert(table, values);
    }

    /**
     * The cursor is closed in finally, so a failing getCount cannot leak it.
     */
    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void historyRowsGoThroughTheRegisteredProvider() {
        Uri deletedUri = RecommendContract.ItemColumns.deletedUri;
        Uri installedUri = RecommendContract.ItemColumns.installedUri;
        Uri a = insert(deletedUri, "com.example.a", "1000");
        Uri b = insert(deletedUri, "com.example.b", "2000");
        Uri c = insert(installedUri, "com.example.c", "3000");
        assertNotNull(a);
        // The first path segment of the returned uri names the table, deleted or installed.
        assertEquals("deleted", a.getPathSegments().get(0));
        assertEquals("installed", c.getPathSegments().get(0));
        assertEquals(2, count(deletedUri));
        assertEquals(1, count(installedUri));

        // Querying the returned row uri yields just that row, which is b's.
        Cursor row = resolver.query(b, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getCount());
        assertEquals("com.example.b", row.getString(row.getColumnIndexOrThrow("packagename")));
        row.close();
        // A row uri reports the item MIME type of the deleted table.
        assertEquals("vnd.android.cursor.item/vnd.lenovo.delete", resolver.getType(b));

        ContentValues newDate = new ContentValues();
        newDate.put("packagedate", "2500");
        // Update and delete by row uri each touch exactly one row; a delete by table uri with a
        // selection removes only the matching row.
        assertEquals(1, resolver.update(b, newDate, null, null));
        assertEquals(1, resolver.delete(a, null, null));
        assertEquals(1, resolver.delete(installedUri, "packagename=?", new String[]{"com.example.c"}));
        assertEquals(0, count(installedUri));

        // Only b is left, with its updated date 2500 stored as a string and read back as a Long.
        HashMap<String, Long> dates = RecommendDateReader.getPackageDates(RuntimeEnvironment.getApplication());
        assertEquals(1, dates.size());
        assertEquals(Long.valueOf(2500), dates.get("com.example.b"));
    }

    @Test
    public void insertFillsMissingColumnsAndRefusesRowUris() {
        Uri deletedUri = RecommendContract.ItemColumns.deletedUri;
        // With null values, the provider fills packagename and packagedate with empty strings.
        Uri row = resolver.insert(deletedUri, null);
        Cursor c = resolver.query(row, new String[]{"packagename", "packagedate"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("", c.getString(0));
        assertEquals("", c.getString(1));
        c.close();
        try {
            // The row uri deleted/5 is not a valid insert target and must throw
            // IllegalArgumentException.
            insert(ContentUris.withAppendedId(deletedUri, 5), "x", "1");
            fail("a row uri inserted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void unknownUriFails() {
        // The authority is valid, but the path other matches no table, so both query and getType
        // must refuse it.
        Uri unknown = Uri.parse("content://" + RecommendContract.DatabaseInfo.authority + "/other");
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query of an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.getType(unknown);
            fail("type of an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
    }
}
