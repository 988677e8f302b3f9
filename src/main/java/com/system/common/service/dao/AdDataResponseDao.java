/*
 * Maps cached ad placement responses between the SQLite table AD_DATA_RESPONSE and AdDataResponse
 * objects for greenDAO, one row per place id. createTable and dropTable manage the schema.
 * bindValues writes an entity's fields into an insert or update statement, and readKey and
 * readEntity rebuild keys and objects from a query cursor. The column order in Properties, in the
 * CREATE TABLE statement, in the bind positions and in the cursor offsets is the same 0 to 10
 * sequence, so adding or moving a column means changing all four together.
 */
package com.system.common.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is String, so rows are found, replaced and deleted by place id rather than by the
 * SQLite row id.
 */
public class AdDataResponseDao extends AbstractDao<AdDataResponse, String> {

    public static final String TABLENAME = "AD_DATA_RESPONSE";

    /**
     * Properties of entity AdDataResponse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which is also its cursor offset in
         * readEntity; true marks the primary key column.
         */
        public final static Property PlaceId = new Property(0, String.class, "placeId", true, "PLACE_ID");
        public final static Property Result = new Property(1, String.class, "result", false, "RESULT");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property PlaceType = new Property(4, String.class, "placeType", false, "PLACE_TYPE");
        public final static Property ShowSeconds = new Property(5, String.class, "showSeconds", false, "SHOW_SECONDS");
        public final static Property Skip = new Property(6, String.class, "skip", false, "SKIP");
        public final static Property NativeFlag = new Property(7, String.class, "nativeFlag", false, "NATIVE_FLAG");
        public final static Property Adaptive = new Property(8, String.class, "adaptive", false, "ADAPTIVE");
        public final static Property Response = new Property(9, String.class, "response", false, "RESPONSE");
        /**
         * Held as a Date in Java but stored as epoch milliseconds in an INTEGER column, not as
         * text.
         */
        public final static Property DateTime = new Property(10, java.util.Date.class, "dateTime", false, "DATE_TIME");
    }


    public AdDataResponseDao(DaoConfig config) {
        super(config);
    }

    public AdDataResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_RESPONSE\" (" +
                "\"PLACE_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: placeId
                "\"RESULT\" TEXT," + // 1: result
                "\"MESSAGE\" TEXT," + // 2: message
                "\"STATUS\" TEXT," + // 3: status
                "\"PLACE_TYPE\" TEXT," + // 4: placeType
                "\"SHOW_SECONDS\" TEXT," + // 5: showSeconds
                "\"SKIP\" TEXT," + // 6: skip
                "\"NATIVE_FLAG\" TEXT," + // 7: nativeFlag
                "\"ADAPTIVE\" TEXT," + // 8: adaptive
                "\"RESPONSE\" TEXT," + // 9: response
                "\"DATE_TIME\" INTEGER);"); // 10: dateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DATA_RESPONSE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdDataResponse entity) {
        // The statement is reused between entities, so old bindings are cleared first; a field
        // left null below is then not bound and is written as SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            // Bind positions are 1-based, one above the Property ordinal: placeId has ordinal 0
            // and binds at 1. A null placeId stays unbound, and the NOT NULL primary key then
            // makes the insert fail.
            stmt.bindString(1, placeId);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
 
        String placeType = entity.getPlaceType();
        if (placeType != null) {
            stmt.bindString(5, placeType);
        }
 
        String showSeconds = entity.getShowSeconds();
        if (showSeconds != null) {
            stmt.bindString(6, showSeconds);
        }
 
        String skip = entity.getSkip();
        if (skip != null) {
            stmt.bindString(7, skip);
        }
 
        String nativeFlag = entity.getNativeFlag();
        if (nativeFlag != null) {
            stmt.bindString(8, nativeFlag);
        }
 
        String adaptive = entity.getAdaptive();
        if (adaptive != null) {
            stmt.bindString(9, adaptive);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(10, response);
        }
 
        Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // A Date is bound as milliseconds since the epoch, so one second after the epoch binds
            // 1000; readEntity turns the number back into a Date.
            stmt.bindLong(11, dateTime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is above zero when
        // a query selects other columns first; the key is the column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdDataResponse readEntity(Cursor cursor, int offset) {
        AdDataResponse entity = new AdDataResponse();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdDataResponse entity, int offset) {
        // Each column is checked for NULL first, so a missing value comes back as null rather than
        // as an empty string.
        entity.setPlaceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlaceType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShowSeconds(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSkip(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNativeFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdaptive(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResponse(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The stored milliseconds become a new Date; a NULL column stays null instead of becoming
        // the epoch.
        entity.setDateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AdDataResponse entity, long rowId) {
        // The row id SQLite hands back is ignored, because the place id is already set on the
        // entity and is itself the key.
        return entity.getPlaceId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AdDataResponse entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getPlaceId();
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
