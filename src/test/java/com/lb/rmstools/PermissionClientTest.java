/*
 * Tests that PermissionClient's calls reach the peer app's permission service only through Binder
 * transactions, as they would across processes. The bind intent, matched by action and package, is
 * mapped to a wrapping binder around the peer service. Construction of the client alone starts the
 * bind, and idling the main looper delivers the connection callback that stores the proxy. The
 * tracker test checks the same way that events and page names arrive unchanged.
 */
package com.lb.rmstools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.a.track.ipc.ITrackerManager;
import com.lb.rmstools.services.AppInfo;
import com.lb.rmstools.services.IPermissionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import peer.PermissionService;
import peer.TrackerService;

@RunWith(RobolectricTestRunner.class)
public class PermissionClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final int uid = app.getApplicationInfo().uid;
    private IPermissionService service;

    /** The other app's binder as a client in another process sees it: calls go through transact. */
    static IBinder remote(final IBinder local) {
        // A plain Binder has no local interface attached, so the AIDL asInterface call builds a
        // proxy that marshals parcels. The peer's stub then unmarshals them in its own onTransact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void bind() {
        // The app's own package is given two requested permissions, both flagged granted. The
        // queryAppInfo assertions expect exactly these, in this order.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        own.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.WAKE_LOCK"};
        own.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        IBinder peer = Robolectric.buildService(PermissionService.class).create().get().onBind(null);
        Intent intent = new Intent("com.lb.rmstools.IPermissionService").setPackage("com.lb.rmstools");
        // Only a bind with an intent equal to this one gets the wrapped peer binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.lb.rmstools", PermissionService.class.getName()), remote(peer));
        new PermissionClient(app, new ConnectionCallback() {
            @Override
            public void onConnected(IPermissionService connected) {
                service = connected;
            }

            @Override
            public void onDisconnected() {
                service = null;
            }
        });
        // Delivers onServiceConnected. Without it, service would still be null when the tests run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFamilyOfCallsCrossesTheBinder() throws Exception {
        // Proves the client holds a proxy and not the peer's Stub object, so every call below is
        // marshalled.
        assertFalse(service instanceof IPermissionService.Stub);
        assertEquals("News", service.getLabelByUid(uid));
        assertTrue(service.checkPermission("android.permission.INTERNET", uid));
        assertTrue(service.getPolicy(pkg).contains(pkg));
        AppInfo info = service.queryAppInfo(pkg, 1L, 2L);
        assertEquals(Arrays.asList("android.permission.INTERNET", "android.permission.WAKE_LOCK"), Arrays.asList(info.permissions));
        assertTrue(info.granted[0]);
        assertEquals(uid, service.queryAppInfoList(pkg, 1L, 2L).get(0).uid);
    }

    @Test
    public void trackedEventsReachTheTracker() throws Exception {
        TrackerService tracker = Robolectric.buildService(TrackerService.class).create().get();
        // The same wrapping is used here, so trackEvent and trackPage are marshalled before they
        // reach the service's recorded lists.
        ITrackerManager manager = ITrackerManager.Stub.asInterface(remote(tracker.onBind(null)));
        manager.trackEvent("{\"act\":\"news.list.refresh\"}");
        manager.trackPage("NewsActivity");
        assertEquals(Arrays.asList("{\"act\":\"news.list.refresh\"}"), tracker.events);
        assertEquals(Arrays.asList("NewsActivity"), tracker.pages);
    }
}
