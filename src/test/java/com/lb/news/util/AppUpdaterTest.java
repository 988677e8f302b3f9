package com.lb.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lb.news.app.App;
import com.lb.news.support.Servers;
import com.lb.news.upgrade.UpgradeReceiver;
import com.obvitix.ua.Tools.ApkUtils;
import com.obvitix.ua.service.UpgradeTaskService;
import com.xender.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindUpgradeService() throws Exception {
        Servers.host();
        UpgradeTaskService service = Robolectric.buildService(UpgradeTaskService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpgradeTaskService.class), service.onBind(null));
    }

    private static Dialog awaitDialog(Dialog after, String message) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != after && dialog.isShowing()
                    && message.equals(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString())) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog saying " + message);
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One of the app's screens is in front, as the More screen is when it asks.
        App.enabled = false;
        AppUpdater.getInstance().bindToService(activity);
        AppUpdater.getInstance().setQuiet(false);

        Dialog offer = awaitDialog(null, app.getString(R.string.update_message_string));
        offer.findViewById(R.id.dialog_yes).performClick();

        Dialog install = awaitDialog(offer, app.getString(R.string.install_message_string));
        install.findViewById(R.id.dialog_yes).performClick();
        long end = System.currentTimeMillis() + 15000;
        Intent installer = null;
        while (installer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void sameVersionIsToldItIsUpToDate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.getInstance().bindToService(activity);
        AppUpdater.getInstance().setQuiet(false);
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView said = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.version_message_string), said.getText().toString());
        // Nothing is left to do, so the activity's binding is let go.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void finishedSystemDownloadOpensTheInstaller() throws Exception {
        UpgradeReceiver receiver = new UpgradeReceiver();
        receiver.onReceive(app, new Intent("com.obvitix.news.VERSION_UPGRADE")
                .putExtra("extra_uri", Uri.parse("http://updates.example/update/apk/news-1.1.apk")).putExtra("extra_flag", false));
        long ref = PreferenceManager.getDefaultSharedPreferences(app).getLong("lockscreen_downloading_key", -2);
        File apk = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, "LewaNews.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();

        receiver.onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ref));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void md5CheckAndPatchRejectBadFiles() throws Exception {
        File file = new File(app.getFilesDir(), "a.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertTrue(ApkUtils.checkMd5(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(ApkUtils.checkMd5(file.getPath(), "00000000000000000000000000000000"));
        assertEquals(-1, ApkUtils.applyPatch(file.getPath(), new File(app.getFilesDir(), "b.apk").getPath(), file.getPath()));
        assertNull(ApkUtils.getSourceApkPath(app, "no.such.app"));
    }
}
