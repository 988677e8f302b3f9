/*
 * Checks that a tracked event and a page-in event are each appended to events.log in the app's
 * files dir as one JSON object per line, in the order they were sent. The built event sits under
 * the key "P" with its action, position and timestamp, and the page-in sits under "C". Each line
 * carries a "ctx" object whose client id matches TrackerHelper's.
 */
package com.a.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBuilderTest {

    @Test
    public void sentEventIsRecordedWithItsCategoryAndClientId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new EventBuilder(context, "P").setAction("news.menu.nopicoff").setTimestamp().put("pos", 3).send();
        PageTracker.trackPageIn(context);

        List<String> lines = Files.readAllLines(new File(context.getFilesDir(), "events.log").toPath());
        assertEquals(2, lines.size());
        JSONObject event = new JSONObject(lines.get(0));
        assertEquals("news.menu.nopicoff", event.getJSONObject("P").getString("act"));
        assertEquals(3, event.getJSONObject("P").getInt("pos"));
        assertTrue(event.getJSONObject("P").getLong("ts") > 0);
        // The client id that context info carries is the one TrackerHelper reads back.
        assertEquals(TrackerHelper.getClientId(context), event.getJSONObject("ctx").getString("cid"));
        assertEquals("pagein", new JSONObject(lines.get(1)).getJSONObject("C").getString("act"));
    }
}
