package com.lb.news.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Service;

import com.lb.news.database.NewsDatabase;
import com.lb.news.module.presenter.RegisterPresenter;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import host.AppHost;
import server.NewsApiServer;
import server.StubHost;

/**
 * The stand-in servers, on this machine's port 80: stubs/hosts (jdk.net.hosts.file, set in
 * pom.xml) points the code's hosts here.
 */
public class Servers {
    private static StubHost host;

    public static StubHost host() throws IOException {
        AppHost.onWifi(RuntimeEnvironment.getApplication());
        if (host == null) {
            host = new StubHost().start(80);
        }
        return host;
    }

    public static NewsApiServer news() throws IOException {
        return host().news;
    }

    /** A fresh start of the app's process on a device whose services are there to bind. */
    public static void freshDevice() throws Exception {
        host();
        ReflectionHelpers.setStaticField(NewsDatabase.class, "instance", null);
        AppHost.installServices(RuntimeEnvironment.getApplication(), new HashMap<String, Service>());
    }

    /** A fresh device whose app has registered with the news server. */
    public static void registeredDevice() throws Exception {
        freshDevice();
        RecordingView registration = new RecordingView();
        new RegisterPresenter(registration, "1280*720", false);
        registration.await("initContainer");
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void stopNews() {
        if (host != null) {
            host.stop();
            host = null;
        }
    }
}
