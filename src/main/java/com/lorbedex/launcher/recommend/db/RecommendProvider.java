/*
 * Exposes the deleted and installed tables of RecommendDatabaseHelper through a ContentProvider. A
 * static UriMatcher maps each table URI to code 1 or 3 and each row URI, ending in a numeric id,
 * to 2 or 4; each operation switches on that code to pick the table and, for row codes, add an _id
 * filter. onCreate must run before any operation, since it builds the shared dbHelper. Insert and
 * delete send change notifications, and query cursors listen on their request URI.
 */
package com.lorbedex.launcher.recommend.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lorbedex.launcher.recommend.RecommendContract;

import java.sql.SQLException;
import java.util.HashMap;

public class RecommendProvider extends ContentProvider {
    /**
     * An unmatched URI reaches each method's default branch and throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Maps each exposed column to itself; once set on the query builder, projection columns
     * outside these three are rejected, and a null projection selects all three.
     */
    private static HashMap<String, String> projectionMap;
    /**
     * Set only in onCreate; every other method opens the database through it.
     */
    private RecommendDatabaseHelper dbHelper;

    static {
        // The # wildcard matches only a numeric segment, so deleted/12 gives code 2 while
        // deleted/abc matches nothing.
        RecommendProvider.uriMatcher.addURI(RecommendContract.DatabaseInfo.authority, "deleted", 1);
        RecommendProvider.uriMatcher.addURI(RecommendContract.DatabaseInfo.authority, "deleted/#", 2);
        RecommendProvider.uriMatcher.addURI(RecommendContract.DatabaseInfo.authority, "installed", 3);
        RecommendProvider.uriMatcher.addURI(RecommendContract.DatabaseInfo.authority, "installed/#", 4);
        RecommendProvider.projectionMap = new HashMap();
        RecommendProvider.projectionMap.put("_id", "_id");
        RecommendProvider.projectionMap.put("packagename", "packagename");
        RecommendProvider.projectionMap.put("packagedate", "packagedate");
    }

    public boolean onCreate() {
        this.dbHelper = new RecommendDatabaseHelper(this.getContext());
        return true;
    }

    /**
     * Both tables share the same type strings; only collection versus single row changes the
     * result.
     */
    public String getType(Uri uri) {
        switch (RecommendProvider.uriMatcher.match(uri)) {
            case 1: {
                return "vnd.android.cursor.dir/vnd.lenovo.delete";
            }
            case 3: {
                return "vnd.android.cursor.dir/vnd.lenovo.delete";
            }
            case 2: {
                return "vnd.android.cursor.item/vnd.lenovo.delete";
            }
            case 4: {
                return "vnd.android.cursor.item/vnd.lenovo.delete";
            }
            default: {
                throw new IllegalArgumentException("Unknow uri " + uri);
            }
        }
    }


    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri rowUri = null;
        // Only collection URIs, codes 1 and 3, may insert; a row URI such as deleted/5 throws
        // IllegalArgumentException.
        if((RecommendProvider.uriMatcher.match(uri) == 1) || (RecommendProvider.uriMatcher.match(uri) == 3)) {
           ContentValues vals;
           // The caller's values are copied, so the empty-string defaults added below do not
           // change the object passed in.
           if(contentValues != null) {
            vals = new ContentValues(contentValues);
           } else {
               vals = new ContentValues();
           }

            if(!vals.containsKey("packagename")) {
                vals.put("packagename", "");
            }

            if(!vals.containsKey("packagedate")) {
                vals.put("packagedate", "");
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Starts as deleted and is switched only for code 3; contentUri, taken from
            // RecommendContract, is the base of the returned row URI.
            String tableName= "deleted";

            long id =0;
            Uri contentUri = null;
            switch (uriMatcher.match(uri)){
                case 3:
                case 4:
                    tableName = "installed";
                    contentUri = RecommendContract.ItemColumns.installedUri;
                    break;
                case 1:
                case 2:
                    contentUri = RecommendContract.ItemColumns.deletedUri;
                    break;
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on failure.
            id = db.insert(tableName, "packagename", vals);
            // On success the result is contentUri with the id appended, so id 8 gives
            // contentUri/8, and observers of that URI are notified; on failure the SQLException is
            // thrown and caught right here, so the caller gets null.
            if(id>0){
                rowUri = ContentUris.withAppendedId(contentUri, id);
                this.getContext().getContentResolver().notifyChange(rowUri, null);
            }else {
                try {
                    throw new SQLException("Failed to insert row into " + uri);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            throw new IllegalArgumentException("insert Unknow uri " + uri);
        }

        return rowUri;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)){
            case 1:
                count = db.delete("deleted", selection, selectionArgs);
                break;
            case 2:
                // The second path segment is the row id; deleted/7 with selection name=? produces
                // _id=7 AND (name=?), and the caller's selection arguments still fill the ?
                // placeholders.
                String deleteId = uri.getPathSegments().get(1);
                count = db.delete("deleted","_id="+deleteId+ (!TextUtils.isEmpty(selection) ? " AND ("
                        +selection+ ')' : ""), selectionArgs);
                break;
            case 3:
                count = db.delete("installed",selection,selectionArgs);
                break;
            case 4:
                deleteId = uri.getPathSegments().get(1);
                count = db.delete("installed","_id="+deleteId+(!TextUtils.isEmpty(selection) ? " AND ("
                        +selection+')':""), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException(" delete Unknow uri " + uri);

        }
        // Observers of the request URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri,null);
        return count;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("deleted");
        switch (uriMatcher.match(uri)){
            // Code 2 falls through into code 1 and code 4 into code 3, so a row URI gets the _id
            // filter plus its table's settings; installed/5 queries installed WHERE _id=5.
            case 2:
                queryBuilder.setProjectionMap(projectionMap);
                queryBuilder.appendWhere("_id="+uri.getPathSegments().get(1));
            case 1:
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case 4:
                queryBuilder.setProjectionMap(projectionMap);
                queryBuilder.appendWhere("_id="+uri.getPathSegments().get(1));
            case 3:
                queryBuilder.setProjectionMap(projectionMap);
                queryBuilder.setTables("installed");
                break;
            default:
                throw new IllegalArgumentException(" delete Unknow uri " + uri);

        }

        if(TextUtils.isEmpty(sortOrder)){
            String defaultSortOrder = RecommendContract.ItemColumns.defaultSortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor registers on the request URI including its descendants, so a later
        // notifyChange on that URI or on a row URI beneath it tells the cursor's observers to
        // refresh.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)){
            case 1:
                count = db.update("deleted", contentValues,selection,selectionArgs);
                break;
            case 2:
                String rowId = uri.getPathSegments().get(1);
                // Same id-plus-selection clause as delete, so a row must match both the id and the
                // caller's filter.
                count = db.update("deleted" , contentValues ,"_id="+ rowId + (!TextUtils.isEmpty(selection) ? " AND ("
                        +selection+ ')': ""), selectionArgs);
                break;
            case 3:
                count = db.update("installed",contentValues,selection,selectionArgs);
                break;
            case 4:
                rowId = uri.getPathSegments().get(1);
                count = db.update("installed", contentValues,"_id="+ rowId + (
                    !TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(" update Unknow uri " + uri);
        }
        // Returns the number of rows changed, zero when nothing matched.
        return count;
    }
}
