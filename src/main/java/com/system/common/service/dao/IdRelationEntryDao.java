/*
 * Maps IdRelationEntry objects to the ID_RELATION_ENTRY SQLite table for greenDAO, with uniqueId
 * as a String primary key. Properties describes the eight columns by ordinal. createTable and
 * dropTable are called from DaoMaster. bindValues fills insert and update statements, and readKey
 * and readEntity turn cursor rows back into objects. The column order must stay the same across
 * Properties, the CREATE statement, the 1-based bind indexes and the 0-based cursor offsets, or
 * values land in the wrong fields.
 */
package com.system.common.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class IdRelationEntryDao extends AbstractDao<IdRelationEntry, String> {

    public static final String TABLENAME = "ID_RELATION_ENTRY";

    /**
     * Each ordinal gives the column's position in the table. Query builders use these constants in
     * where clauses, as the helper classes do.
     */
    public static class Properties {
        /**
         * The true flag marks UNIQUE_ID as the primary key.
         */
        public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property PlaceId = new Property(1, String.class, "placeId", false, "PLACE_ID");
        public final static Property AdId = new Property(2, String.class, "adId", false, "AD_ID");
        public final static Property OfferId = new Property(3, String.class, "offerId", false, "OFFER_ID");
        public final static Property AppId = new Property(4, String.class, "appId", false, "APP_ID");
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
        public final static Property CateId = new Property(6, String.class, "cateId", false, "CATE_ID");
        public final static Property TbdId = new Property(7, String.class, "tbdId", false, "TBD_ID");
    }


    /**
     * Builds the DAO without a session, using only the config.
     */
    public IdRelationEntryDao(DaoConfig config) {
        super(config);
    }

    public IdRelationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix lets createTable run against a database that already has the
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ID_RELATION_ENTRY\" (" +
                "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PLACE_ID\" TEXT," +
                "\"AD_ID\" TEXT," +
                "\"OFFER_ID\" TEXT," +
                "\"APP_ID\" TEXT," +
                "\"GROUP_ID\" TEXT," +
                "\"CATE_ID\" TEXT," +
                "\"TBD_ID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not present makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ID_RELATION_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, IdRelationEntry entity) {
        // greenDAO reuses compiled statements, and null fields below are skipped rather than
        // bound. Without clearBindings, a skipped slot would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // Android's bindString rejects null, so a null uniqueId fails here before any SQL runs.
        stmt.bindString(1, entity.getUniqueId());

        String placeId = entity.getPlaceId();
        if (placeId != null) {
            // Bind indexes are the property ordinal plus one. For example, PlaceId has ordinal 1
            // and is bound at index 2.
            stmt.bindString(2, placeId);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(3, adId);
        }

        String offerId = entity.getOfferId();
        if (offerId != null) {
            stmt.bindString(4, offerId);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }

        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(7, cateId);
        }

        String tbdId = entity.getTbdId();
        if (tbdId != null) {
            stmt.bindString(8, tbdId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is added so the key can be read from a row whose columns start partway along, as
        // in a joined query.
        return cursor.getString(offset + 0);
    }    

    @Override
    public IdRelationEntry readEntity(Cursor cursor, int offset) {
        // isNull maps a SQL NULL to a Java null for each optional column.
        IdRelationEntry entity = new IdRelationEntry( //
                cursor.getString(offset + 0), // uniqueId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // placeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // offerId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cateId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // tbdId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IdRelationEntry entity, int offset) {
        entity.setUniqueId(cursor.getString(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOfferId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCateId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTbdId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected String updateKeyAfterInsert(IdRelationEntry entity, long rowId) {
        return entity.getUniqueId();
    }
    
    @Override
    public String getKey(IdRelationEntry entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
