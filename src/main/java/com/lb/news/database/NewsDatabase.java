/*
 * Opens the SQLite database "News" through a single lazily built helper and offers static calls
 * for insert, replace, capped insert, query, existence check and raw SQL. The schema comes from a
 * string resource whose statements are split on ';' and run in one transaction on first creation.
 * Each helper gets the database from getInstance, does its work and closes it. Failures are logged
 * and reported as false or as an empty or partial list rather than thrown. queryList decodes the
 * first column of every row, and the first row decides whether the rows are treated as JSON
 * arrays, JSON objects or plain strings.
 */
package com.lb.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lb.news.util.GsonUtils;
import com.xender.news.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsDatabase extends SQLiteOpenHelper {

    private static NewsDatabase instance = null;
    /**
     * Set by the constructor and read in onCreate to load the schema text.
     */
    private static Context appContext;

    public NewsDatabase(Context context) {
        super(context, "News", null, 1);// 初始版本数据库
        Log.d("DBOpenHelper", "DBOpenHelper construct");
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DBOpenHelper", "DBOpenHelper onCreate");
        // Because the text is split on ';', no statement in the resource may contain ';' inside a
        // literal.
        String dbSql = appContext.getString(R.string.DB_INSERT);
        String[] sqls = dbSql.split(";");
        db.beginTransaction();
        try {
            executeStatements(db, sqls);
            db.setTransactionSuccessful();
        } catch (SQLException exp) {
            Log.e("DBOpenHelper", exp.toString());
            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // back every statement already run.
            return;
        } finally {
            db.endTransaction();
        }
    }

    private void executeStatements(SQLiteDatabase db, String[] sqls) {
        for (String sql : sqls) {
            // Skips blank pieces, such as whitespace after the last ';'.
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    /**
     * The first call builds the helper. Later calls return that same instance and ignore the
     * context they are given.
     */
    public static NewsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDatabase(context);
        }
        return instance;
    }

    private static void closeResources(SQLiteDatabase db, Cursor cursor) throws SQLiteException {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    private static void closeDatabase(SQLiteDatabase db) throws SQLiteException {
        if (db != null) {
            db.close();
        }
    }

    /**
     * @param context
     * @param tableName 表名
     * @param value     插入的键值
     * @param docId     如果docId不为null,判断是否存在不存在则插入,反正删除之后插入
     */
    public static boolean insertRecord(Context context, String tableName, ContentValues value, String docId) {
        boolean success = true;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            // Deleting by Id before inserting gives replace semantics for tables keyed by Id. A
            // null docId only appends.
            if (docId != null) {
                db.delete(tableName, "Id = ?", new String[]{docId});
            }
            // insert returns the new row id, or -1 on error.
            if (db.insert(tableName, null, value) <= 0) {
                success = false;
            }

        } catch (Exception e) {
            Log.e("DBOpenHelper", "insertRecord Exception:" + e.getMessage());
            success = false;
            return success;
        }
        try {
            closeDatabase(db);
        } catch (Exception e) {
            Log.e("DBOpenHelper", "insertRecord Exception:" + e.getMessage());
        }

        return success;
    }


    /**
     * Delete and insert share one transaction, so an exception during insert rolls the delete
     * back. If insert returns -1 without throwing, the transaction is still marked successful, and
     * the emptied table is committed while false is returned.
     */
    public static boolean clearAndInsertRecord(Context context, String tableName, ContentValues value) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            db.beginTransaction();
            db.delete(tableName, null, null);
            success = db.insert(tableName, null, value) > 0;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("DBOpenHelper", "insertRecord Exception:" + e.getMessage());
        } finally {
            try {
                db.endTransaction();
                closeDatabase(db);
            } catch (Exception e) {
                Log.e("DBOpenHelper", "clearAndInsertRecord releaseConnect Exception:" + e.getMessage());
            }
        }
        return success;
    }

    /**
     * 按频道，插入固定大小的记录；每次插入前判断是否超大小，超了删除第一条
     *
     * @param context
     * @param tableName 表名
     * @param value     插入的键值
     * @param docName   channel名称
     */
    public static boolean insertCappedRecord(Context context, String tableName, ContentValues value, String docName) {
        // The count and the delete always use the CachedNews table and the Channel column,
        // whatever tableName is.
        SQLiteDatabase db;
        boolean success = false;
        try {
            Cursor cursor;
            db = getInstance(context).getWritableDatabase();
            if (docName != null) {
                cursor = db.rawQuery("select Id from CachedNews where Channel = ? order by Id asc", new String[]{docName});
                // With 3 rows already stored for the channel, the lowest Id is deleted first,
                // giving 2 rows and then 3 after the insert. Only one row is removed per call.
                if (!(cursor == null || cursor.getCount() < 3)) {
                    db.execSQL("delete from CachedNews where Id = (select Id from CachedNews where Channel = ? order by Id asc limit 1 )", new Object[]{docName});
                }
                cursor.close();
            }
            if (db.insert(tableName, null, value) > 0) {
                success = true;
            }
            closeDatabase(db);
        } catch (Exception e) {
            Log.e("DBOpenHelper", "insertRecord Exception:" + e.getMessage());
        }
        return success;
    }


    /**
     * Reads column 0 of every row. On an exception it logs the error and returns whatever has been
     * collected so far, which may be empty.
     */
    public static <T> List<T> queryList(Context context, String sql, Class<T> clazz, Type typeToken) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        List<T> entries = new ArrayList<>();

        try {
            db = getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // 1:数组,2:对象,3:String,4Int
            int type = -1;


            while (cursor != null && cursor.moveToNext()) {

                String jsonValue = cursor.getString(0);

                // The shape is fixed from the first row only, and every later row is decoded the
                // same way. A first value that is not JSON and does not match String or Integer
                // leaves type at -1, and all rows are skipped.
                if (type == -1) {
                    // 解析是哪种类型
                    if (jsonValue.startsWith("[")) {

                        type = 1;
                    } else if (jsonValue.startsWith("{")) {
                        type = 2;

                    } else if (clazz.getName().equals("java.lang.String")) {
                        type = 3;
                    } else if (clazz.getName().equals("java.lang.Integer")) {
                        type = 4;
                    }
                }

                switch (type) {
                    case 1:
                        // Inserting at index 0 puts each row's list before the lists of earlier
                        // rows.
                        entries.addAll(0, GsonUtils.<T>listFromJson(jsonValue, typeToken));
                        break;

                    case 2:
                        entries.add(GsonUtils.fromJson2(jsonValue, clazz));
                        break;

                    case 3:
                    case 4:
                        // 按原始字符串加入
                        entries.add((T) jsonValue);
                        break;

                    default:
                        break;
                }
            }

            closeResources(db, cursor);

        } catch (Exception e) {
            Log.e("DBOpenHelper", "querySingleField Exception:" + e.getMessage());
        }

        return entries;

    }

    /**
     * Returns true only when execSQL runs without throwing.
     */
    public static boolean executeSql(Context context, String sql) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = getInstance(context).getWritableDatabase();
            db.execSQL(sql);
            if (db != null) {
                db.close();
            }
            closeDatabase(db);
            success = true;
        } catch (Exception e) {
            Log.e("DBOpenHelper", e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * True when the query returns at least one row, whatever the columns are.
     */
    public static boolean existsRecord(Context context, String sql) {
        boolean success = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                success = true;
            }
            closeResources(db, cursor);
        } catch (Exception e) {
            Log.e("DBOpenHelper", e.getMessage());
            success = false;
        }
        return success;
    }


}
