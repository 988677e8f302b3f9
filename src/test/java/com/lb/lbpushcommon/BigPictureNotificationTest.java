/*
 * Checks that a big-picture push (notitype 3) is shown only once its image exists where the media
 * zip would have unpacked it. The handler is called twice with the same message. The first call,
 * with no file on disk, must post nothing. The second, made after a real PNG has been written to
 * that path, must post a notification carrying the title and a decoded picture. Native graphics
 * mode matters because the picture has to be decoded from disk for real.
 */
package com.lb.lbpushcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Real bitmaps, so that a picture that isn't there decodes to nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigPictureNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bigPicturePushShowsOnlyWithItsDownloadedPicture() throws Exception {
        String json = "{\"pushmsg\":{\"pushid\":806,\"noti\":{\"notitype\":3,\"title\":\"Skyline\",\"content\":\"Tonight\","
                + "\"displaytype\":1,\"imgarr\":[{\"medianame\":\"pic.png\"}]},"
                + "\"mediafile\":{\"mediaurl\":\"http://push-service.example/push/files/pic.zip\"}}}";
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new NotificationHandler(app).handleNotification(PushUtils.parsePushMessage(json));
        // With no image on disk, nothing is posted, not even a notification without its picture.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Where the media zip unpacks: <push id>/<media zip's name>/notification/image.
        File picture = new File(app.getExternalFilesDir("lbpush"), "806/pic/notification/image/pic.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        // A 64 by 32 ARGB PNG, small but decodable, so EXTRA_PICTURE can hold a real bitmap.
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        new NotificationHandler(app).handleNotification(PushUtils.parsePushMessage(json));
        // Only one notification is expected, and it comes from the second call.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Skyline", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
