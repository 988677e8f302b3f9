/*
 * Maps LocalAdDataEntry objects to and from the LOCAL_AD_DATA_ENTRY SQLite table on top of
 * greenDAO's AbstractDao, keyed by the String uniqueId. createTable and dropTable manage the
 * schema, and bindValues copies an entity into a prepared insert or update statement. readKey and
 * the two readEntity methods copy a cursor row back into an entity. Each column has one fixed
 * ordinal: it is the Properties index, the cursor position relative to offset, and one less than
 * the statement bind index, so all of these must change together. Nulls round-trip, because a null
 * field is left unbound and a NULL column is read back as null.
 */
package com.system.common.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_AD_DATA_ENTRY".
 */
public class LocalAdDataEntryDao extends AbstractDao<LocalAdDataEntry, String> {

    /**
     * The same name is also written literally in the SQL of createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "LOCAL_AD_DATA_ENTRY";

    /**
     * Properties of entity LocalAdDataEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only UniqueId carries the primary-key flag. Queries in LocalAdDataHelper build their
         * conditions from these constants, and the last argument of each is the SQL column name
         * those conditions use.
         */
        public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "UNIQUE_ID");
        public final static Property PlaceId = new Property(1, String.class, "placeId", false, "PLACE_ID");
        public final static Property OfferId = new Property(2, String.class, "offerId", false, "OFFER_ID");
        public final static Property AdId = new Property(3, String.class, "adId", false, "AD_ID");
        public final static Property AppId = new Property(4, String.class, "appId", false, "APP_ID");
        public final static Property CateId = new Property(5, String.class, "cateId", false, "CATE_ID");
        public final static Property Imp = new Property(6, Integer.class, "imp", false, "IMP");
        public final static Property LocalImp = new Property(7, Integer.class, "localImp", false, "LOCAL_IMP");
        public final static Property LocalClick = new Property(8, Integer.class, "localClick", false, "LOCAL_CLICK");
        public final static Property LocalUnlikeClick = new Property(9, Integer.class, "localUnlikeClick", false, "LOCAL_UNLIKE_CLICK");
        public final static Property NetImp = new Property(10, Integer.class, "netImp", false, "NET_IMP");
        public final static Property NoNetImp = new Property(11, Integer.class, "noNetImp", false, "NO_NET_IMP");
        public final static Property NetClick = new Property(12, Integer.class, "netClick", false, "NET_CLICK");
        public final static Property NoNetClick = new Property(13, Integer.class, "noNetClick", false, "NO_NET_CLICK");
        /**
         * Column names are upper snake case forms of the field names. netUnLikeClick therefore
         * becomes NET_UN_LIKE_CLICK, while localUnlikeClick becomes LOCAL_UNLIKE_CLICK.
         */
        public final static Property NetUnLikeClick = new Property(14, Integer.class, "netUnLikeClick", false, "NET_UN_LIKE_CLICK");
        public final static Property NoNetUnLikeClick = new Property(15, Integer.class, "noNetUnLikeClick", false, "NO_NET_UN_LIKE_CLICK");
        public final static Property IsFinish = new Property(16, String.class, "isFinish", false, "IS_FINISH");
        public final static Property Name = new Property(17, String.class, "name", false, "NAME");
        public final static Property Comment = new Property(18, String.class, "comment", false, "COMMENT");
        /**
         * The Date property maps to an INTEGER column that holds milliseconds.
         */
        public final static Property DateTime = new Property(19, java.util.Date.class, "dateTime", false, "DATE_TIME");
    }


    public LocalAdDataEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor taking a DaoSession; LocalAdDataHelper obtains its instance from a DaoSession
     * rather than building one itself.
     */
    public LocalAdDataEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing database leaves the table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and types must match Properties. Integer and Date fields use INTEGER,
        // String fields use TEXT, and only UNIQUE_ID is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_AD_DATA_ENTRY\" (" +
                "\"UNIQUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uniqueId
                "\"PLACE_ID\" TEXT," + // 1: placeId
                "\"OFFER_ID\" TEXT," + // 2: offerId
                "\"AD_ID\" TEXT," + // 3: adId
                "\"APP_ID\" TEXT," + // 4: appId
                "\"CATE_ID\" TEXT," + // 5: cateId
                "\"IMP\" INTEGER," + // 6: imp
                "\"LOCAL_IMP\" INTEGER," + // 7: localImp
                "\"LOCAL_CLICK\" INTEGER," + // 8: localClick
                "\"LOCAL_UNLIKE_CLICK\" INTEGER," + // 9: localUnlikeClick
                "\"NET_IMP\" INTEGER," + // 10: netImp
                "\"NO_NET_IMP\" INTEGER," + // 11: noNetImp
                "\"NET_CLICK\" INTEGER," + // 12: netClick
                "\"NO_NET_CLICK\" INTEGER," + // 13: noNetClick
                "\"NET_UN_LIKE_CLICK\" INTEGER," + // 14: netUnLikeClick
                "\"NO_NET_UN_LIKE_CLICK\" INTEGER," + // 15: noNetUnLikeClick
                "\"IS_FINISH\" TEXT," + // 16: isFinish
                "\"NAME\" TEXT," + // 17: name
                "\"COMMENT\" TEXT," + // 18: comment
                "\"DATE_TIME\" INTEGER);"); // 19: dateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_AD_DATA_ENTRY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalAdDataEntry entity) {
        // The statement is reused from one entity to the next, so earlier bindings are cleared
        // first. Without this, a null field would keep the previous entity's value instead of
        // being written as NULL.
        stmt.clearBindings();
 
        // Bind indices are one-based, one more than the property ordinal. uniqueId is bound
        // without a null check, so a null key makes bindString throw.
        stmt.bindString(1, entity.getUniqueId());
 
        // Each nullable field is bound only when it is non-null, which leaves its slot NULL after
        // clearBindings. For example, placeId has ordinal 1 and goes to index 2.
        String placeId = entity.getPlaceId();
        if (placeId != null) {
            stmt.bindString(2, placeId);
        }
 
        String offerId = entity.getOfferId();
        if (offerId != null) {
            stmt.bindString(3, offerId);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }
 
        String cateId = entity.getCateId();
        if (cateId != null) {
            stmt.bindString(6, cateId);
        }
 
        Integer imp = entity.getImp();
        if (imp != null) {
            // Integer values are widened to long for bindLong and come back through getInt, which
            // is exact because they started as int.
            stmt.bindLong(7, imp);
        }
 
        Integer localImp = entity.getLocalImp();
        if (localImp != null) {
            stmt.bindLong(8, localImp);
        }
 
        Integer localClick = entity.getLocalClick();
        if (localClick != null) {
            stmt.bindLong(9, localClick);
        }
 
        Integer localUnlikeClick = entity.getLocalUnlikeClick();
        if (localUnlikeClick != null) {
            stmt.bindLong(10, localUnlikeClick);
        }
 
        Integer netImp = entity.getNetImp();
        if (netImp != null) {
            stmt.bindLong(11, netImp);
        }
 
        Integer noNetImp = entity.getNoNetImp();
        if (noNetImp != null) {
            stmt.bindLong(12, noNetImp);
        }
 
        Integer netClick = entity.getNetClick();
        if (netClick != null) {
            stmt.bindLong(13, netClick);
        }
 
        Integer noNetClick = entity.getNoNetClick();
        if (noNetClick != null) {
            stmt.bindLong(14, noNetClick);
        }
 
        Integer netUnLikeClick = entity.getNetUnLikeClick();
        if (netUnLikeClick != null) {
            stmt.bindLong(15, netUnLikeClick);
        }
 
        Integer noNetUnLikeClick = entity.getNoNetUnLikeClick();
        if (noNetUnLikeClick != null) {
            stmt.bindLong(16, noNetUnLikeClick);
        }
 
        String isFinish = entity.getIsFinish();
        if (isFinish != null) {
            stmt.bindString(17, isFinish);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(18, name);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(19, comment);
        }
 
        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // The Date is stored as its getTime() milliseconds, so a Date of 86400000 ms binds the
            // number 86400000.
            stmt.bindLong(20, dateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0. The offset lets the
        // same code read an entity that starts partway through a wider row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalAdDataEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 19 in property order. Each
        // nullable column is tested with isNull first so that NULL becomes null rather than a
        // primitive value from getInt or getLong.
        LocalAdDataEntry entity = new LocalAdDataEntry(
            cursor.getString(offset + 0), // uniqueId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // placeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // offerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cateId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // imp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // localImp
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // localClick
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // localUnlikeClick
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // netImp
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // noNetImp
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // netClick
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // noNetClick
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // netUnLikeClick
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // noNetUnLikeClick
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // isFinish
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // name
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // comment
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)) // dateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalAdDataEntry entity, int offset) {
        // Refreshes an existing entity in place, using the same column mapping as the constructor
        // form, and overwrites the key from the row as well.
        entity.setUniqueId(cursor.getString(offset + 0));
        entity.setPlaceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOfferId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCateId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImp(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLocalImp(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLocalClick(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLocalUnlikeClick(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setNetImp(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setNoNetImp(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNetClick(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setNoNetClick(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNetUnLikeClick(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setNoNetUnLikeClick(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIsFinish(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setComment(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // A NULL DATE_TIME clears the Date; otherwise the stored milliseconds are wrapped in a new
        // Date object.
        entity.setDateTime(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LocalAdDataEntry entity, long rowId) {
        // The key is the caller-supplied uniqueId, not the SQLite row id, so rowId is ignored and
        // the entity's own key is returned unchanged.
        return entity.getUniqueId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LocalAdDataEntry entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getUniqueId();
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
