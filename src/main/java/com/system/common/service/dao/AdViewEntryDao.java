/*
 * Stores ad layout views in the SQLite table AD_VIEW_ENTRY through greenDAO, keyed by a Long row
 * id. createTable and dropTable handle the schema, bindValues fills an insert or update statement
 * from an AdViewEntry, and readEntity fills an entry back from a cursor row. Here the database
 * supplies the key: an entry inserted with a null id gets one, and updateKeyAfterInsert copies it
 * onto the object. The 15 columns keep one order across Properties, the table definition, bind
 * positions 1 to 15 and cursor offsets 0 to 14.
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
 * Long key: the row's id, which SQLite assigns and updateKeyAfterInsert copies back onto the
 * entity.
 */
public class AdViewEntryDao extends AbstractDao<AdViewEntry, Long> {

    public static final String TABLENAME = "AD_VIEW_ENTRY";

    /**
     * Properties of entity AdViewEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and marked as the key, so readKey reads it from the first column of the
         * entity's range.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AdId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property CreativeId = new Property(2, String.class, "creativeId", false, "CREATIVE_ID");
        /**
         * The Java field keeps its underscore (layout_x) while the Property constant and the
         * column drop it; queries use this constant, and the getters and setters use the field
         * name.
         */
        public final static Property LayoutX = new Property(3, String.class, "layout_x", false, "LAYOUT_X");
        public final static Property LayoutY = new Property(4, String.class, "layout_y", false, "LAYOUT_Y");
        public final static Property ViewType = new Property(5, String.class, "viewType", false, "VIEW_TYPE");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property VideoUrl = new Property(7, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property TextColor = new Property(8, String.class, "textColor", false, "TEXT_COLOR");
        public final static Property TextTitle = new Property(9, String.class, "textTitle", false, "TEXT_TITLE");
        public final static Property TextSize = new Property(10, String.class, "textSize", false, "TEXT_SIZE");
        public final static Property Width = new Property(11, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(12, String.class, "height", false, "HEIGHT");
        public final static Property Name = new Property(13, String.class, "name", false, "NAME");
        /**
         * Declared as Date but stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property DateTime = new Property(14, java.util.Date.class, "dateTime", false, "DATE_TIME");
    }


    public AdViewEntryDao(DaoConfig config) {
        super(config);
    }

    public AdViewEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing ids and never reuse those of deleted
        // rows, so a stored id points at the same row or at none.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_VIEW_ENTRY\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"AD_ID\" TEXT," + // 1: adId
                "\"CREATIVE_ID\" TEXT," + // 2: creativeId
                "\"LAYOUT_X\" TEXT," + // 3: layout_x
                "\"LAYOUT_Y\" TEXT," + // 4: layout_y
                "\"VIEW_TYPE\" TEXT," + // 5: viewType
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"VIDEO_URL\" TEXT," + // 7: videoUrl
                "\"TEXT_COLOR\" TEXT," + // 8: textColor
                "\"TEXT_TITLE\" TEXT," + // 9: textTitle
                "\"TEXT_SIZE\" TEXT," + // 10: textSize
                "\"WIDTH\" TEXT," + // 11: width
                "\"HEIGHT\" TEXT," + // 12: height
                "\"NAME\" TEXT," + // 13: name
                "\"DATE_TIME\" INTEGER);"); // 14: dateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_VIEW_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdViewEntry entity) {
        // Clearing first leaves every position that is not bound below as NULL, so a null field
        // never carries over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite picks the next id on insert; a set id writes that
        // exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            // Positions are the Property ordinal plus one: adId has ordinal 1 and binds at 2.
            stmt.bindString(2, adId);
        }
 
        String creativeId = entity.getCreativeId();
        if (creativeId != null) {
            stmt.bindString(3, creativeId);
        }
 
        String layout_x = entity.getLayout_x();
        if (layout_x != null) {
            stmt.bindString(4, layout_x);
        }
 
        String layout_y = entity.getLayout_y();
        if (layout_y != null) {
            stmt.bindString(5, layout_y);
        }
 
        String viewType = entity.getViewType();
        if (viewType != null) {
            stmt.bindString(6, viewType);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(8, videoUrl);
        }
 
        String textColor = entity.getTextColor();
        if (textColor != null) {
            stmt.bindString(9, textColor);
        }
 
        String textTitle = entity.getTextTitle();
        if (textTitle != null) {
            stmt.bindString(10, textTitle);
        }
 
        String textSize = entity.getTextSize();
        if (textSize != null) {
            stmt.bindString(11, textSize);
        }
 
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(12, width);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(13, height);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // The date binds at position 15 as milliseconds since the epoch; a null date is stored
            // as NULL.
            stmt.bindLong(15, dateTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns a boxed Long, so a NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdViewEntry readEntity(Cursor cursor, int offset) {
        AdViewEntry entity = new AdViewEntry();
        // Creates the entry and delegates to the three-argument form, so the column mapping lives
        // in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdViewEntry entity, int offset) {
        // Every column is NULL-checked before reading, so absent values come back as null rather
        // than as 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreativeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLayout_x(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLayout_y(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setViewType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTextColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTextTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTextSize(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWidth(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeight(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Milliseconds are turned back into a Date; a NULL column stays null rather than becoming
        // the epoch.
        entity.setDateTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdViewEntry entity, long rowId) {
        // Writes the new row id onto the object: if SQLite numbers the row 42, getId() then
        // returns 42, so later updates and deletes through this object reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AdViewEntry entity) {
        if(entity != null) {
            // A null entity gives a null key; an entry not yet inserted also gives null.
            return entity.getId();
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
