/*
 * Creates the recommend database with two tables of the same shape, deleted and installed, each
 * holding a package name and a text date.
 */
package com.lorbedex.launcher.recommend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RecommendDatabaseHelper
        extends SQLiteOpenHelper {
    public RecommendDatabaseHelper(Context context) {
        // Version 2: opening a database created at an older version runs onUpgrade.
        super(context, "recommend_kukool.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE deleted (_id INTEGER PRIMARY KEY, packagename TEXT, packagedate TEXT );");
        db.execSQL("CREATE TABLE installed (_id INTEGER PRIMARY KEY, packagename TEXT, packagedate TEXT );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and recreates them empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS deleted");
        db.execSQL("DROP TABLE IF EXISTS installed");
        this.onCreate(db);
    }
}
