/*
 * Maps LocalTempEntry objects to rows of a SQLite table keyed by a text id, supplying the hooks
 * greenDAO's AbstractDao calls when it inserts, loads and updates. The six columns hold three
 * nullable integer counters, a nullable comment and a nullable date-time string. bindValues writes
 * them by 1-based statement index and both readEntity forms read them back by 0-based cursor
 * column from an offset, so both must keep the column order of createTable and Properties. The key
 * is the entity's own string id, not the SQLite row id.
 */
package com.system.common.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocalTempEntryDao extends AbstractDao<LocalTempEntry, String> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "LOCAL_TEMP_ENTRY";

    /**
     * Properties of entity LocalTempEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that the readKey and readEntity offsets use;
         * true marks UniqueId as the primary key.
         */
        public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property TempNonetImp = new Property(1, Integer.class, "tempNonetImp", false, "TEMP_NONET_IMP");
        public final static Property TempNonetClick = new Property(2, Integer.class, "tempNonetClick", false, "TEMP_NONET_CLICK");
        public final static Property TempNonetUnlike = new Property(3, Integer.class, "tempNonetUnlike", false, "TEMP_NONET_UNLIKE");
        public final static Property TempNonetComment = new Property(4, String.class, "tempNonetComment", false, "TEMP_NONET_COMMENT");
        public final static Property TempDateTime = new Property(5, String.class, "tempDateTime", false, "TEMP_DATE_TIME");
    }


    public LocalTempEntryDao(DaoConfig config) {
        super(config);
    }

    public LocalTempEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the call can run on every database open without failing when the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE_ID is TEXT PRIMARY KEY NOT NULL, so a second plain insert with the same id fails
        // unless insertOrReplace is used; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_TEMP_ENTRY\" (" +
                "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uniqueId
                "\"TEMP_NONET_IMP\" INTEGER," + // 1: tempNonetImp
                "\"TEMP_NONET_CLICK\" INTEGER," + // 2: tempNonetClick
                "\"TEMP_NONET_UNLIKE\" INTEGER," + // 3: tempNonetUnlike
                "\"TEMP_NONET_COMMENT\" TEXT," + // 4: tempNonetComment
                "\"TEMP_DATE_TIME\" TEXT);"); // 5: tempDateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_TEMP_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalTempEntry entity) {
        // The statement is reused across entities and a null field is skipped rather than bound,
        // so without this clear a null column would keep the previous entity's value.
        stmt.clearBindings();
 
        // The id is bound without a null check; SQLiteStatement.bindString throws
        // IllegalArgumentException on null, so an entity without an id cannot be stored.
        stmt.bindString(1, entity.getUniqueId());
 
        Integer tempNonetImp = entity.getTempNonetImp();
        if (tempNonetImp != null) {
            // Statement parameters start at 1 while cursor columns start at 0, so tempNonetImp is
            // bound at 2 here but read at offset + 1.
            stmt.bindLong(2, tempNonetImp);
        }
 
        Integer tempNonetClick = entity.getTempNonetClick();
        if (tempNonetClick != null) {
            stmt.bindLong(3, tempNonetClick);
        }
 
        Integer tempNonetUnlike = entity.getTempNonetUnlike();
        if (tempNonetUnlike != null) {
            stmt.bindLong(4, tempNonetUnlike);
        }
 
        String tempNonetComment = entity.getTempNonetComment();
        if (tempNonetComment != null) {
            stmt.bindString(5, tempNonetComment);
        }
 
        String tempDateTime = entity.getTempDateTime();
        if (tempDateTime != null) {
            stmt.bindString(6, tempDateTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary key from the first column of the row block, without building an
        // entity.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalTempEntry readEntity(Cursor cursor, int offset) {
        // The offset lets an entity be read from a cursor whose columns don't start at 0: with
        // offset 3 the id is column 3 and tempDateTime is column 8. Each nullable column is tested
        // with isNull because getInt on a NULL column returns 0, which would look like a real zero
        // count.
        LocalTempEntry entity = new LocalTempEntry( //
            cursor.getString(offset + 0), // uniqueId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // tempNonetImp
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tempNonetClick
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tempNonetUnlike
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tempNonetComment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // tempDateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalTempEntry entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor form
        // above, so the two must change together.
        entity.setUniqueId(cursor.getString(offset + 0));
        entity.setTempNonetImp(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTempNonetClick(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTempNonetUnlike(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTempNonetComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTempDateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LocalTempEntry entity, long rowId) {
        // Ignores rowId and returns the entity's own id, because the text key is set by the caller
        // before the insert rather than generated by SQLite.
        return entity.getUniqueId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LocalTempEntry entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update stored rows for this entity type.
        return true;
    }
    
}
