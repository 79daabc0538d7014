package com.lorbedex.launcher.recommend.db;

import android.content.Context;
import android.database.Cursor;

import com.lorbedex.launcher.recommend.RecommendContract;

import java.util.HashMap;

public final class RecommendDateReader {
    /**
     * Maps each package name to its date from the deleted table. An empty or non-numeric
     * packagedate throws NumberFormatException, after the cursor is closed. A repeated name keeps
     * its last row, and a null cursor yields an empty map.
     */
    public static HashMap<String, Long> getPackageDates(Context context) {
        Cursor query;
        HashMap<String, Long> map = new HashMap<>();
        query = context.getContentResolver().query(RecommendContract.ItemColumns.deletedUri,
                new String[]{"packagename", "packagedate"}, null, null, null);
        try {
            while (query!=null&&query.moveToNext()){
                long date = Long.parseLong(query.getString(query.getColumnIndexOrThrow("packagedate")));
                String packageName = query.getString(query.getColumnIndexOrThrow("packagename"));
                map.put(packageName, date);
            }
        } finally {
            if(query!=null){
                query.close();
            }
        }
        return map;
    }
}
