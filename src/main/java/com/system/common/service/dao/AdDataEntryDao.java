/*
 * Maps AdDataEntry records to the SQLite table AD_DATA_ENTRY for greenDAO. Each field has one text
 * column, the table is keyed by the ad id, and the entry time is stored as a number. Properties,
 * the CREATE statement, bindValues and readEntity all list the fifteen columns in one order. So
 * column n of the table is Properties ordinal n, cursor offset+n and statement index n+1.
 * createTable and dropTable are static and run on a raw database; AbstractDao calls the rest when
 * it inserts, updates or loads entities.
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
 * The second type argument is the key type: the ad id string, not a row id.
 */
public class AdDataEntryDao extends AbstractDao<AdDataEntry, String> {

    public static final String TABLENAME = "AD_DATA_ENTRY";

    /**
     * Properties of entity AdDataEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key. Each ordinal must match the column's
         * position in createTable and its offset in readEntity.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property OfferId = new Property(1, String.class, "offerId", false, "OFFER_ID");
        public final static Property PlaceId = new Property(2, String.class, "placeId", false, "PLACE_ID");
        public final static Property LayoutW = new Property(3, String.class, "layout_w", false, "LAYOUT_W");
        public final static Property LayoutH = new Property(4, String.class, "layout_h", false, "LAYOUT_H");
        public final static Property ClickUrl = new Property(5, String.class, "clickUrl", false, "CLICK_URL");
        public final static Property LayoutColor = new Property(6, String.class, "layoutColor", false, "LAYOUT_COLOR");
        public final static Property PackageName = new Property(7, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property TargetName = new Property(8, String.class, "targetName", false, "TARGET_NAME");
        public final static Property IsThirdAd = new Property(9, String.class, "isThirdAd", false, "IS_THIRD_AD");
        public final static Property Priority = new Property(10, String.class, "priority", false, "PRIORITY");
        public final static Property Imp = new Property(11, String.class, "imp", false, "IMP");
        public final static Property PixelImp = new Property(12, String.class, "pixelImp", false, "PIXEL_IMP");
        public final static Property TimeSet = new Property(13, String.class, "timeSet", false, "TIME_SET");
        /**
         * This is the only non-text property. It is stored as milliseconds in an INTEGER column.
         */
        public final static Property DateTime = new Property(14, java.util.Date.class, "dateTime", false, "DATE_TIME");
    }


    public AdDataEntryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Use this form to tie the DAO to a session.
     */
    public AdDataEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left alone instead of raising an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only AD_ID is NOT NULL. Every other column may be empty, which matches bindValues
        // leaving null fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_ENTRY\" (" +
                "\"AD_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: adId
                "\"OFFER_ID\" TEXT," + // 1: offerId
                "\"PLACE_ID\" TEXT," + // 2: placeId
                "\"LAYOUT_W\" TEXT," + // 3: layout_w
                "\"LAYOUT_H\" TEXT," + // 4: layout_h
                "\"CLICK_URL\" TEXT," + // 5: clickUrl
                "\"LAYOUT_COLOR\" TEXT," + // 6: layoutColor
                "\"PACKAGE_NAME\" TEXT," + // 7: packageName
                "\"TARGET_NAME\" TEXT," + // 8: targetName
                "\"IS_THIRD_AD\" TEXT," + // 9: isThirdAd
                "\"PRIORITY\" TEXT," + // 10: priority
                "\"IMP\" TEXT," + // 11: imp
                "\"PIXEL_IMP\" TEXT," + // 12: pixelImp
                "\"TIME_SET\" TEXT," + // 13: timeSet
                "\"DATE_TIME\" INTEGER);"); // 14: dateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DATA_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdDataEntry entity) {
        // The statement is reused for each entity, and null fields are skipped below. Without this
        // clear, a skipped index would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String adId = entity.getAdId();
        if (adId != null) {
            // SQLite parameter indexes start at 1, so index 1 fills column 0, AD_ID, and each
            // later field is its ordinal plus one.
            stmt.bindString(1, adId);
        }
 
        String offerId = entity.getOfferId();
        if (offerId != null) {
            stmt.bindString(2, offerId);
        }
 
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindString(3, placeId);
        }
 
        String layout_w = entity.getLayout_w();
        if (layout_w != null) {
            stmt.bindString(4, layout_w);
        }
 
        String layout_h = entity.getLayout_h();
        if (layout_h != null) {
            stmt.bindString(5, layout_h);
        }
 
        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            stmt.bindString(6, clickUrl);
        }
 
        String layoutColor = entity.getLayoutColor();
        if (layoutColor != null) {
            stmt.bindString(7, layoutColor);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(8, packageName);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(9, targetName);
        }
 
        String isThirdAd = entity.getIsThirdAd();
        if (isThirdAd != null) {
            stmt.bindString(10, isThirdAd);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(11, priority);
        }
 
        String imp = entity.getImp();
        if (imp != null) {
            stmt.bindString(12, imp);
        }
 
        String pixelImp = entity.getPixelImp();
        if (pixelImp != null) {
            stmt.bindString(13, pixelImp);
        }
 
        String timeSet = entity.getTimeSet();
        if (timeSet != null) {
            stmt.bindString(14, timeSet);
        }
 
        Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // The Date is stored as its getTime milliseconds. readEntity rebuilds it with new
            // Date(long), so the round trip keeps millisecond precision.
            stmt.bindLong(15, dateTime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdDataEntry readEntity(Cursor cursor, int offset) {
        AdDataEntry entity = new AdDataEntry();
        // The entity is filled by the overload below, so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdDataEntry entity, int offset) {
        // Each column is checked with isNull first, so an SQL NULL comes back as a null field.
        // Offsets follow the Properties ordinals.
        entity.setAdId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOfferId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlaceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLayout_w(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLayout_h(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClickUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLayoutColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPackageName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTargetName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsThirdAd(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPriority(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPixelImp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimeSet(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getLong cannot return null, so this check is what keeps a missing time null instead of
        // turning it into a real Date.
        entity.setDateTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AdDataEntry entity, long rowId) {
        // The key is the text ad id the entity already holds. SQLite's rowId is not used, since
        // the primary key is not an integer column.
        return entity.getAdId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AdDataEntry entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getAdId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets existing rows be updated in place by their AD_ID key.
        return true;
    }

}
