/*
 * Records which news items were read, which were saved and which batches were cached per channel,
 * along with the channel list and pending upload error data, all through the static helpers in
 * NewsDatabase. Whole objects and lists are stored as JSON text, and reads hand the JSON back to
 * NewsDatabase.queryList, which decodes it. Values placed in SQL strings are escaped with
 * DatabaseUtils.sqlEscapeString. Saved news and channels are filtered by the device language, so
 * they only come back while the language is the same as when they were written.
 */
package com.lb.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.google.gson.reflect.TypeToken;
import com.lb.news.bean.AllDataBean;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsList;
import com.lb.news.util.DateUtil;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 新闻相关
public class NewsDao {


    /**
     * Passing nid as the docId makes insertRecord delete any existing row with that Id first, so
     * reading an item again refreshes its ReadTime rather than adding a second row.
     */
    public static void markNewsRead(Context context, String nid) {
        ContentValues value = new ContentValues();
        value.put("Id", nid);
        value.put("ReadTime", DateUtil.getCurrentTime());
        NewsDatabase.insertRecord(context, "ReadedNews", value, nid);
    }

    /**
     * Marks or removes the read items in newsArray in place, using one IN query against
     * ReadedNews. When isNeedSign is true, read items get isReaded set; otherwise they are removed
     * from the caller's list through the iterator. A null list does nothing.
     */
    public static void markListReadStatus(Context context, List<NewsList> newsArray, boolean isNeedSign) {

        List<String> idArr = new ArrayList<>();

        int showSize = 0;//已读条数
        StringBuilder idStr = new StringBuilder();

        //解析
        if (newsArray != null) {

            for (NewsList news : newsArray) {
                // Each id is escaped and followed by a comma, giving for example 'a','b','c',
                // after the trailing comma is dropped.
                idStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(news.id)));
                idStr.append(",");
            }

            if (idStr.length() != 0) {

                idStr.deleteCharAt(idStr.length() - 1);
                // The Id column holds plain text rather than JSON and clazz is String, so
                // queryList adds each value as a raw string.
                idArr = NewsDatabase.queryList(context, "select Id from ReadedNews where Id in (" + idStr.toString() + ")", String.class, new TypeToken<List<String>>() {
                }.getType());
                showSize = idArr.size();


                Iterator<NewsList> i = newsArray.iterator();
                int finishLoop = 0;
                // The scan stops once as many matches as read ids have been found. For example,
                // with 10 items of which 2 are read, and those 2 at positions 1 and 3, the loop
                // ends after position 3.
                while (i.hasNext() && finishLoop != showSize) {

                    NewsList news = i.next();
                    //已读
                    for (String id : idArr) {


                        if (news.id.equals(id)) {
                            if (isNeedSign) {
                                news.isReaded = true;
                            } else {
                                i.remove();
                            }
                            finishLoop++;

                            break;
                        }

                    }


                }


            }


        }
    }

    /**
     * Saving the same id again deletes the earlier row first. The new InsertTime therefore moves
     * the item to the top of getSavedNews.
     */
    public static boolean saveNews(Context context, NewsList news) {

        ContentValues value = new ContentValues();
        value.put("Id", news.id);
        value.put("NewsObject", GsonUtils.toJson2(news));
        value.put("InsertTime", DateUtil.getCurrentTime());
        value.put("Language", DeviceInfo.getLanguage());

        return NewsDatabase.insertRecord(context, "SavedNews", value, news.id);

    }

    public static boolean deleteSavedNews(Context context, String nid) {

        // A null nid becomes the text 'null' through String.valueOf, so it matches no real Id.
        return NewsDatabase.executeSql(context, "delete from SavedNews where Id =" + DatabaseUtils.sqlEscapeString(String.valueOf(nid)));

    }

    /**
     * Each NewsObject is a single JSON object, so queryList yields one NewsList per row, newest
     * first.
     */
    public static List<NewsList> getSavedNews(Context context, String lang) {

        return NewsDatabase.queryList(context,
                "select NewsObject from SavedNews where Language = " + DatabaseUtils.sqlEscapeString(String.valueOf(lang)) + " order by InsertTime desc"
                , NewsList.class,
                new TypeToken<List<NewsList>>() {
                }.getType());

    }

    public static boolean isNewsSaved(Context context, String nid) {

        return NewsDatabase.existsRecord(context, "select Id from SavedNews where Id = " + DatabaseUtils.sqlEscapeString(String.valueOf(nid)));

    }

    /**
     * Stores the whole list as one JSON array under the channel id. insertCappedRecord keeps at
     * most three such batches per channel.
     */
    public static boolean saveCachedNews(Context context, List<NewsList> newsArray, String cid) {

        ContentValues value = new ContentValues();
        value.put("NewsObjectList", GsonUtils.listToJson(newsArray));
        value.put("Channel", cid);

        return NewsDatabase.insertCappedRecord(context, "CachedNews", value, cid);
    }

    /**
     * Rows are read oldest first, but queryList prepends each row's array. For batches A (Id 1)
     * then B (Id 2), the result is B's items followed by A's.
     */
    public static List<NewsList> getCachedNews(Context context, String cid) {

        return NewsDatabase.queryList(context,
                "select NewsObjectList from CachedNews where Channel = " + DatabaseUtils.sqlEscapeString(String.valueOf(cid)) + " order by Id asc"
                , NewsList.class,
                new TypeToken<List<NewsList>>() {
                }.getType());

    }

    public static boolean clearCachedNews(Context context) {

        return NewsDatabase.executeSql(context, "delete from CachedNews");

    }

    // 频道表
    public static boolean saveChannels(Context context, List<NewsChannel> newsChannel) {

        ContentValues value = new ContentValues();

        String lang = DeviceInfo.getLanguage();

        value.put("ChannelObject", GsonUtils.listToJson(newsChannel));
        value.put("Language", lang);

        // clearAndInsertRecord empties the whole table, rows for other languages included, so only
        // the current language's list remains.
        return NewsDatabase.clearAndInsertRecord(context, "NewsChannel", value);
    }

    public static List<NewsChannel> getChannels(Context context) {

        // Returns an empty list if the device language differs from the one in use when
        // saveChannels last ran.
        return NewsDatabase.queryList(context,
                "select ChannelObject from NewsChannel where Language = " + DatabaseUtils.sqlEscapeString(String.valueOf(DeviceInfo.getLanguage()))
                , NewsChannel.class,
                new TypeToken<List<NewsChannel>>() {
                }.getType());

    }


    // 看过15天新闻清空一次
    public static void clearExpiredReadedNews(Context context) {

        // The stored date makes the purge run at most once per day.
        String date = PrefUtils.getString2("clearReadedNews");

        if (!date.equals(DateUtil.getCurrentDate())) {
            // Rows whose ReadTime string sorts before the date 15 days before now match; SQLite's
            // 'now' is UTC.
            boolean result = NewsDatabase.executeSql(context, "delete from  ReadedNews where ReadTime < strftime('%Y-%m-%d' ,'now','-15 day')");
            // The date is recorded only after a successful delete, so a failed purge is tried
            // again on the next call.
            if (result) {
                PrefUtils.putString2("clearReadedNews", DateUtil.getCurrentDate());

            }
        }

    }

    public static boolean saveErrorInfo(Context context, List<AllDataBean> newsArray) {
        // Clearing first leaves the table with only the newly inserted row whenever the delete
        // succeeds.
        clearErrorInfo(context);

        ContentValues value = new ContentValues();
        value.put("ErrorObject", GsonUtils.listToJson(newsArray));
        // Unlike the other tables, this time is stored in epoch milliseconds, not as a DateUtil
        // string.
        value.put("Time", System.currentTimeMillis());

        return NewsDatabase.insertRecord(context, "UploadErrorInfo", value, null);

    }

    public static List<AllDataBean> getErrorInfo(Context context) {

        // ErrorObject holds a JSON array, so queryList flattens the arrays of all rows into one
        // list.
        return NewsDatabase.queryList(context,
                "select ErrorObject from UploadErrorInfo"
                , AllDataBean.class,
                new TypeToken<List<AllDataBean>>() {
                }.getType());

    }


    public static boolean clearErrorInfo(Context context) {

        return NewsDatabase.executeSql(context, "delete from UploadErrorInfo");

    }


}
