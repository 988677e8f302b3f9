/*
 * Checks NewsDatabase's static helpers against the schema the app ships: keyed inserts, capped
 * per-channel caches, typed list queries, and statements that fail by reporting false instead of
 * throwing.
 */
package com.lb.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ContentValues cached(String channel, String json) {
        ContentValues value = new ContentValues();
        value.put("NewsObjectList", json);
        value.put("Channel", channel);
        return value;
    }

    @Test
    public void schemaFromResourceKeepsReplacesAndCapsRows() {
        ContentValues read = new ContentValues();
        read.put("Id", "7");
        read.put("ReadTime", "2026-12-01");
        assertTrue(NewsDatabase.insertRecord(context, "ReadedNews", read, "7"));
        // A second insert with the same key succeeds and leaves a single row, as the query below
        // shows.
        assertTrue(NewsDatabase.insertRecord(context, "ReadedNews", read, "7"));
        assertEquals(Arrays.asList("7"), NewsDatabase.queryList(context, "select Id from ReadedNews where Id = '7'", String.class, null));

        for (int i = 1; i <= 4; i++) {
            // Four inserts into channel c1, each page a JSON array holding one string.
            assertTrue(NewsDatabase.insertCappedRecord(context, "CachedNews", cached("c1", "[\"p" + i + "\"]"), "c1"));
        }
        // With a type given, each row's JSON column is parsed as a list of strings and the rows'
        // lists are joined, so three rows give three strings.
        List<String> pages = NewsDatabase.queryList(context, "select NewsObjectList from CachedNews where Channel = 'c1' order by Id asc",
                String.class, new TypeToken<List<String>>() {
                }.getType());
        // Three pages stay per channel; each later page goes to the front.
        assertEquals(Arrays.asList("p4", "p3", "p2"), pages);
    }

    @Test
    public void failedStatementsReportFalse() {
        // A missing table makes executeSql return false instead of throwing.
        assertFalse(NewsDatabase.executeSql(context, "delete from NoSuchTable"));
        // A query that matches no row also gives false.
        assertFalse(NewsDatabase.existsRecord(context, "select Id from SavedNews where Id = 'none'"));
    }
}
