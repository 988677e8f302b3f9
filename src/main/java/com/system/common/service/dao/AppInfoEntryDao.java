/*
 * Stores app promotion records in the table APP_INFO_ENTRY through greenDAO, keyed by a String app
 * id. Each record links the app to an ad, a place and a creative by their ids and carries listing
 * data such as name, icon and download URLs, package name and counters. bindValues writes the 20
 * fields into a statement in column order, and readEntity reads them back in the same order. The
 * Properties ordinals, the CREATE TABLE columns, bind positions 1 to 20 and cursor offsets 0 to 19
 * must stay aligned. Every column other than the key is nullable text.
 */
package com.system.common.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One row per app id; inserting a second entry with the same app id conflicts with the existing
 * row unless it is written with greenDAO's insertOrReplace.
 */
public class AppInfoEntryDao extends AbstractDao<AppInfoEntry, String> {

    public static final String TABLENAME = "APP_INFO_ENTRY";

    /**
     * Properties of entity AppInfoEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and marked as the key; readKey and getKey both use this column.
         */
        public final static Property AppId = new Property(0, String.class, "appId", true, "APP_ID");
        public final static Property AdId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property PlaceId = new Property(2, String.class, "placeId", false, "PLACE_ID");
        public final static Property CreativeId = new Property(3, String.class, "creativeId", false, "CREATIVE_ID");
        public final static Property AdNetwork = new Property(4, String.class, "adNetwork", false, "AD_NETWORK");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Comment = new Property(6, String.class, "comment", false, "COMMENT");
        /**
         * Score, impressions, priority, rate, file size and the counters are all declared String,
         * so in SQL they compare as text: ORDER BY on them puts "10" before "9" unless the column
         * is cast to a number.
         */
        public final static Property Score = new Property(7, String.class, "score", false, "SCORE");
        public final static Property Imp = new Property(8, String.class, "imp", false, "IMP");
        public final static Property LocalImp = new Property(9, String.class, "localImp", false, "LOCAL_IMP");
        public final static Property Priority = new Property(10, String.class, "priority", false, "PRIORITY");
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property DownUrl = new Property(12, String.class, "downUrl", false, "DOWN_URL");
        public final static Property Category = new Property(13, String.class, "category", false, "CATEGORY");
        public final static Property Rate = new Property(14, String.class, "rate", false, "RATE");
        public final static Property FileSize = new Property(15, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property PackageName = new Property(16, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property DownNum = new Property(17, String.class, "downNum", false, "DOWN_NUM");
        public final static Property ClickNum = new Property(18, String.class, "clickNum", false, "CLICK_NUM");
        /**
         * The last ordinal, 19, binds at position 20; a column added after it would take ordinal
         * 20 and bind position 21.
         */
        public final static Property Data = new Property(19, String.class, "data", false, "DATA");
    }


    public AppInfoEntryDao(DaoConfig config) {
        super(config);
    }

    public AppInfoEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table and its rows alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // APP_ID is TEXT PRIMARY KEY NOT NULL, so a null app id cannot be stored and a duplicate
        // one conflicts.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO_ENTRY\" (" +
                "\"APP_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: appId
                "\"AD_ID\" TEXT," + // 1: adId
                "\"PLACE_ID\" TEXT," + // 2: placeId
                "\"CREATIVE_ID\" TEXT," + // 3: creativeId
                "\"AD_NETWORK\" TEXT," + // 4: adNetwork
                "\"NAME\" TEXT," + // 5: name
                "\"COMMENT\" TEXT," + // 6: comment
                "\"SCORE\" TEXT," + // 7: score
                "\"IMP\" TEXT," + // 8: imp
                "\"LOCAL_IMP\" TEXT," + // 9: localImp
                "\"PRIORITY\" TEXT," + // 10: priority
                "\"ICON_URL\" TEXT," + // 11: iconUrl
                "\"DOWN_URL\" TEXT," + // 12: downUrl
                "\"CATEGORY\" TEXT," + // 13: category
                "\"RATE\" TEXT," + // 14: rate
                "\"FILE_SIZE\" TEXT," + // 15: fileSize
                "\"PACKAGE_NAME\" TEXT," + // 16: packageName
                "\"DOWN_NUM\" TEXT," + // 17: downNum
                "\"CLICK_NUM\" TEXT," + // 18: clickNum
                "\"DATA\" TEXT);"); // 19: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop fails if the table is not there; all stored rows are lost
        // either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppInfoEntry entity) {
        // The statement is reused, so bindings are cleared first; fields left null below are then
        // written as NULL and never keep the previous entity's values.
        stmt.clearBindings();
 
        String appId = entity.getAppId();
        if (appId != null) {
            // Positions are 1-based, one above the ordinal: appId has ordinal 0 and binds at 1. A
            // null appId stays unbound and breaks the NOT NULL key on insert.
            stmt.bindString(1, appId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }
 
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindString(3, placeId);
        }
 
        String creativeId = entity.getCreativeId();
        if (creativeId != null) {
            stmt.bindString(4, creativeId);
        }
 
        String adNetwork = entity.getAdNetwork();
        if (adNetwork != null) {
            stmt.bindString(5, adNetwork);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(7, comment);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(8, score);
        }
 
        String imp = entity.getImp();
        if (imp != null) {
            stmt.bindString(9, imp);
        }
 
        String localImp = entity.getLocalImp();
        if (localImp != null) {
            stmt.bindString(10, localImp);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(11, priority);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(13, downUrl);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(14, category);
        }
 
        String rate = entity.getRate();
        if (rate != null) {
            stmt.bindString(15, rate);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(16, fileSize);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(17, packageName);
        }
 
        String downNum = entity.getDownNum();
        if (downNum != null) {
            stmt.bindString(18, downNum);
        }
 
        String clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindString(19, clickNum);
        }
 
        String data = entity.getData();
        if (data != null) {
            // Last bind, at position 20 for ordinal 19; the count of binds must equal the number
            // of table columns.
            stmt.bindString(20, data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's range, which begins at offset; a NULL
        // column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AppInfoEntry readEntity(Cursor cursor, int offset) {
        // The two-argument form builds a new object, while the three-argument form fills one it is
        // given, which greenDAO uses when refreshing an entity already in memory.
        AppInfoEntry entity = new AppInfoEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppInfoEntry entity, int offset) {
        // Each column is NULL-checked before getString, so absent values stay null instead of
        // becoming empty strings.
        entity.setAppId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlaceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreativeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdNetwork(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScore(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalImp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPriority(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDownUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCategory(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileSize(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPackageName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDownNum(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setClickNum(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // The last column read is offset + 19, matching bind position 20 in bindValues.
        entity.setData(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AppInfoEntry entity, long rowId) {
        // SQLite's row id is ignored, because the app id already on the entity is the key.
        return entity.getAppId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AppInfoEntry entity) {
        if(entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getAppId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
