/*
 * Covers the DAO's bookmarks and read marks in the app's database. Saved news are stored per
 * language, and saving the same id twice still reports success with a single row. Read ids can
 * either flag a list's rows or remove them from it. A read record with a long-past time is dropped
 * by the cleanup, while a fresh one stays.
 */
package com.lb.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lb.news.bean.NewsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static NewsList news(String id) {
        NewsList news = new NewsList();
        news.id = id;
        news.title = "title " + id;
        return news;
    }

    @Test
    public void bookmarksAreKeptPerLanguageUntilDeleted() {
        assertTrue(NewsDao.saveNews(context, news("a")));
        // Saving the same id again succeeds and does not add a second row.
        assertTrue(NewsDao.saveNews(context, news("a")));
        assertTrue(NewsDao.isNewsSaved(context, "a"));
        List<NewsList> saved = NewsDao.getSavedNews(context, "english");
        assertEquals(1, saved.size());
        assertEquals("title a", saved.get(0).title);
        // The item was saved under english, so another language's list doesn't show it.
        assertTrue(NewsDao.getSavedNews(context, "india").isEmpty());

        assertTrue(NewsDao.deleteSavedNews(context, "a"));
        assertFalse(NewsDao.isNewsSaved(context, "a"));
    }

    @Test
    public void readNewsIsMarkedOrDroppedFromAList() {
        NewsDao.markNewsRead(context, "b");
        List<NewsList> marked = new ArrayList<>(Arrays.asList(news("a"), news("b")));
        // With true, every row is kept and isReaded is set on the rows already read.
        NewsDao.markListReadStatus(context, marked, true);
        assertFalse(marked.get(0).isReaded);
        assertTrue(marked.get(1).isReaded);

        List<NewsList> dropped = new ArrayList<>(Arrays.asList(news("a"), news("b")));
        // With false, read rows are removed instead, leaving only the unread ones in their order.
        NewsDao.markListReadStatus(context, dropped, false);
        assertEquals(1, dropped.size());
        assertEquals("a", dropped.get(0).id);
    }

    @Test
    public void readRecordsOlderThanFifteenDaysAreCleared() {
        NewsDao.markNewsRead(context, "old");
        NewsDao.markNewsRead(context, "new");
        android.content.ContentValues readLongAgo = new android.content.ContentValues();
        readLongAgo.put("ReadTime", "2020-01-01 09:30:00");
        // Moves only "old"'s ReadTime far into the past, in the "yyyy-MM-dd HH:mm:ss" form; "new"
        // keeps the time markNewsRead gave it.
        NewsDatabase.getInstance(context).getWritableDatabase().update("ReadedNews", readLongAgo, "Id = ?", new String[]{"old"});

        // The app's start has already run today's cleanup.
        com.lb.news.util.PrefUtils.putString2("clearReadedNews", "");
        NewsDao.clearExpiredReadedNews(context);
        List<NewsList> rows = new ArrayList<>(Arrays.asList(news("old"), news("new")));
        NewsDao.markListReadStatus(context, rows, true);
        assertFalse(rows.get(0).isReaded);
        assertTrue(rows.get(1).isReaded);
    }
}
