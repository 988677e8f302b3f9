/*
 * Opens the ad database and holds the single greenDAO session from which every helper takes its
 * DAO. init must run before any helper's getInstance; otherwise getDaoSession returns null.
 */
package com.system.common.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

public class AdDatebaseLoader {
    private static final String DATABASE_NAME = "adcenter-db";
    private static DaoSession daoSession;

    public static void init(final Context context) {
        // Database helper
        AdOpenHelper adOpenHelper = new AdOpenHelper(context, DATABASE_NAME, null);
        SQLiteDatabase db = adOpenHelper.getWritableDatabase();

        daoSession = new DaoMaster(db).newSession();

        // Turns on greenDAO logging of each built query's SQL and bound values for the whole
        // process.
        setSQLDebug();
    }

    public static void setSQLDebug(){
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    public static DaoSession getDaoSession(){
        return daoSession;
    }


}
