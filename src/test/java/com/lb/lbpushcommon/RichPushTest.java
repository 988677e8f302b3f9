/*
 * Exercises the download of a push's media and the video push screen that plays it. Before each
 * test, three files are served under the push server's files: a good zip with one video entry,
 * bytes that are not a zip, and a zip whose entry path climbs with "..". Each test runs
 * DownloadThread synchronously through download, then checks what lies under the app's external
 * "lbpush" folder. There, each push gets a folder named by its id, a zip unpacks into a folder
 * named after the zip without its extension, and a shared template folder holds the page's script.
 */
package com.lb.lbpushcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lb.lbpushcommon.a.DownloadCallback;
import com.lb.lbpushcommon.a.DownloadThread;
import com.lb.lbpushcommon.ui.PushMainActivity;
import com.lb.news.support.Servers;
import com.xender.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RichPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void serveMedia() throws Exception {
        root = app.getExternalFilesDir("lbpush");
        // For push 801 this unpacks to 801/clip/notification/video/clip.mp4, the path the tests
        // check.
        Servers.host().push.files.put("clip.zip", zip("clip/notification/video/clip.mp4"));
        Servers.host().push.files.put("broken.zip", "not a zip".getBytes("UTF-8"));
        Servers.host().push.files.put("sly.zip", zip("../../sly.mp4"));
    }

    /**
     * A zip with one entry named as given, holding the six bytes of "frames".
     */
    private static byte[] zip(String entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write("frames".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A video push (type 4, the preset template) whose media zip the push server serves. */
    private static String videoPush(long pushId, String media, String video) {
        return "{\"pushmsg\":{\"pushid\":" + pushId + ",\"noti\":{\"notitype\":4,\"title\":\"Clip\",\"content\":\"Watch\","
                + "\"videoinfo\":{\"medianame\":\"" + video + "\",\"width\":\"320\",\"height\":\"180\"}},"
                + "\"mediafile\":{\"mediaurl\":\"http://push-service.example/push/files/" + media + "\"}}}";
    }

    /** Runs the push's download as the push service does and returns its result code. */
    private int download(String json) {
        // A one-element array lets the anonymous callback write the result; -1 remains if the
        // callback never fires.
        final int[] result = {-1};
        new DownloadThread(app, PushUtils.parsePushMessage(json), app.getPackageName(), new DownloadCallback() {
            @Override
            public void onDownloadComplete(String packageName, long msgId, PushData pushInfo, int nErrorCode) {
                result[0] = nErrorCode;
            }
        }).run();
        return result[0];
    }

    @Test
    public void downloadUnpacksAGoodZipAndDropsABadOne() {
        assertEquals(0, download(videoPush(801, "clip.zip", "clip.mp4")));
        assertTrue(new File(root, "801/clip/notification/video/clip.mp4").exists());
        // The zip itself is removed once it has been unpacked.
        assertFalse(new File(root, "801/clip.zip").exists());
        assertTrue(new File(root, "template/js/push.js").exists());

        // A body that isn't a zip gives error code 1, and the download is not left behind either.
        assertEquals(1, download(videoPush(802, "broken.zip", "clip.mp4")));
        assertFalse(new File(root, "802/broken.zip").exists());
    }

    @Test
    public void aPlainMediaFileIsKeptWhole() throws Exception {
        Servers.host().push.files.put("clip.mp4", "frames".getBytes("UTF-8"));
        // Left by an earlier try; the server answers the whole file, not the rest of it.
        File part = new File(root, "806/clip.mp4.tmp");
        part.getParentFile().mkdirs();
        java.nio.file.Files.write(part.toPath(), "fra".getBytes("UTF-8"));

        assertEquals(0, download(videoPush(806, "clip.mp4", "clip.mp4")));
        // Had the three leftover bytes been kept and the full body appended, the file would read
        // "fraframes"; the check requires exactly "frames".
        assertEquals("frames", new String(java.nio.file.Files.readAllBytes(new File(root, "806/clip.mp4").toPath()), "UTF-8"));
    }

    @Test
    public void mediaStayInsideTheirPushFolder() {
        // A zip entry that climbs out of the push's folder is refused and nothing is unpacked.
        assertEquals(1, download(videoPush(803, "sly.zip", "clip.mp4")));
        assertFalse(new File(root, "sly.mp4").exists());

        // A video name that climbs out is not played: the push screen closes.
        String json = videoPush(804, "clip.zip", "../../../template/js/push.js");
        // The download itself succeeds because the zip is good; only the video name is bad.
        assertEquals(0, download(json));
        Intent start = new Intent("START_VIDEO_ACTIVITY").putExtra("push_json", json);
        // The screen is built with the same action the notification uses and must close at once.
        assertTrue(Robolectric.buildActivity(PushMainActivity.class, start).setup().get().isFinishing());
    }

    @Test
    public void videoNotificationOpensThePushScreenOnItsPage() throws Exception {
        String json = videoPush(805, "clip.zip", "clip.mp4");
        assertEquals(0, download(json));
        // The call must start the push screen with the video action, which the next lines check.
        new NotificationHandler(app).openVideoActivity(app.getPackageName(), PushMainActivity.class.getName(), json, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("START_VIDEO_ACTIVITY", started.getAction());

        PushMainActivity screen = Robolectric.buildActivity(PushMainActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
        final WebView page = (WebView) screen.findViewById(R.id.webView);
        // The page loads asynchronously, so the test waits until the WebView has received its
        // HTML.
        Servers.await("page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The HTML refers to the unpacked video by its push-folder path and to the shared template
        // script.
        assertTrue(html, html.contains("805/clip/notification/video/clip.mp4"));
        assertTrue(html, html.contains("template/js/push.js"));
    }
}
