/*
 * Defines the database schema at version 2000 and builds DaoSession objects over an open
 * SQLiteDatabase. createAllTables and dropAllTables apply each of the seven DAO classes' table
 * helpers in turn. OpenHelper creates the tables when the database is first made. DevOpenHelper
 * handles any version upgrade by dropping and recreating every table, which discards all stored
 * rows. The constructor registers each DAO class so that newSession can pass the resulting config
 * map to DaoSession.
 */
package com.system.common.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster{
    
    /**
     * Passed to SQLiteOpenHelper. Raising it makes SQLiteOpenHelper call onUpgrade on existing
     * databases.
     */
    public static final int SCHEMA_VERSION = 2000;
    
    /**
     * With ifNotExists false, each CREATE statement fails if its table already exists.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
        AdDataResponseDao.createTable(db, ifNotExists);
        AppInfoEntryDao.createTable(db, ifNotExists);
        AdDataEntryDao.createTable(db, ifNotExists);
        AdViewEntryDao.createTable(db, ifNotExists);
        LocalAdDataEntryDao.createTable(db, ifNotExists);
        IdRelationEntryDao.createTable(db, ifNotExists);
        LocalTempEntryDao.createTable(db, ifNotExists);
    }
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
        AdDataResponseDao.dropTable(db, ifExists);
        AppInfoEntryDao.dropTable(db, ifExists);
        AdDataEntryDao.dropTable(db, ifExists);
        AdViewEntryDao.dropTable(db, ifExists);
        LocalAdDataEntryDao.dropTable(db, ifExists);
        IdRelationEntryDao.dropTable(db, ifExists);
        LocalTempEntryDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is supplied by subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper{
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates missing tables. onCreate then creates them
            // without IF NOT EXISTS, which works because every table was just dropped.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db){
        // Every DAO that DaoSession reads from daoConfigMap must be registered here. Otherwise its
        // map lookup returns null and the clone call in DaoSession throws.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdDataResponseDao.class);
        registerDaoClass(AppInfoEntryDao.class);
        registerDaoClass(AdDataEntryDao.class);
        registerDaoClass(AdViewEntryDao.class);
        registerDaoClass(LocalAdDataEntryDao.class);
        registerDaoClass(IdRelationEntryDao.class);
        registerDaoClass(LocalTempEntryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session scope caches loaded entities by key within the new session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);

    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
