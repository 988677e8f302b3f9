/*
 * Opens the database through greenDAO's generated helper and decides what a schema version change
 * does.
 */
package com.system.common.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public  class AdOpenHelper extends DaoMaster.OpenHelper{

    public AdOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at old version 1000 is rebuilt: all tables are dropped (missing ones
        // ignored) and recreated empty, losing stored rows. Any other old version keeps its tables
        // unchanged.
        switch (oldVersion) {
            case 1000:
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
                break;
            default:
                break;
        }
    }
}
