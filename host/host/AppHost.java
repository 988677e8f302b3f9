package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;

import server.StubHost;

/**
 * The host that runs the app, as a device would, under Robolectric: the stand-in servers, the
 * Application from the manifest, then the manifest's launcher activity and every activity it
 * starts. It prints what the screen shows (its windows and the notifications showing) and applies
 * the steps given in the "steps" property, separated by ';': the touches click:TEXT-OR-ID,
 * press:TEXT-OR-ID, drag:FROM>TO, swipe:ID, scroll:ID, pull:ID, type:ID=TEXT; the Back key back;
 * the device events push:FILE.json, notification:TEXT, network:off|wifi|mobile, restart, reboot,
 * later:HOURS; and wait[:MS], shot:FILE.png, tree (the views with their ids and sizes).
 * It holds no app logic of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private final StubHost servers = new StubHost();

    @Test
    public void run() throws Exception {
        servers.start(Integer.getInteger("port", 80));
        onWifi(app);
        installServices(app, services);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle(3000);
        print("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            apply(step);
            settle(step.startsWith("wait") ? waitTime(step) : 1500);
            print(step);
        }
        shot(System.getProperty("shot", "target/screen.png"));
    }

    private final Map<String, Service> services = new HashMap<>();

    private Service service(String name) throws Exception {
        return service(name, services);
    }

    @SuppressWarnings("unchecked")
    private static Service service(String name, Map<String, Service> services) throws Exception {
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create().get());
        }
        return services.get(name);
    }

    /** A connected Wi-Fi network, named as a device names it. */
    public static void onWifi(Application app) {
        network(app, "wifi");
    }

    /** The connection a device has: "off", "wifi" or "mobile". */
    private static void network(Application app, String kind) {
        NetworkInfo info = null;
        if (!kind.equals("off")) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, kind.equals("wifi")
                    ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", kind.toUpperCase(Locale.US));
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** As the system would, makes the app's services there to bind (the job scheduler binds its own). */
    public static void installServices(Application app, Map<String, Service> services) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if ("android.permission.BIND_JOB_SERVICE".equals(info.permission)) {
                continue;
            }
            IBinder binder = service(info.name, services).onBind(new Intent().setClassName(app, info.name));
            if (binder != null) {
                ComponentName name = new ComponentName(app, info.name);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty()) {
            openedBy.put(controller.get(), current());
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup().visible();
    }

    /** Each activity, and the one it was started from. */
    private final Map<Activity, Activity> openedBy = new HashMap<>();

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for a while, following the activities that get started or finished. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The device's clock moves on with the host's, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            frame();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("[host] started outside the app: " + describe(next));
            }
            fireDueAlarms();
            startServices(false);
            finishPageLoads(current().getWindow().getDecorView());
            // A finished activity leaves the stack, handing its result to the one that asked.
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                Activity finished = stack.get(i).get();
                if (finished.isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    (top ? gone.pause() : gone).stop().destroy();
                    Activity caller = openedBy.remove(finished);
                    if (caller != null && !caller.isFinishing()) {
                        try {
                            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                                    shadowOf(finished).getResultIntent());
                        } catch (NullPointerException notForResult) {
                            // It was not started for a result.
                        }
                    }
                    if (top) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
            }
            Thread.sleep(30);
        }
    }

    /** How far later:HOURS has put the device's wall clock ahead of this machine's. */
    private long clockAhead;
    /** Each alarm, and how far the device's clock was ahead of the app's when it was set. */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> setAhead = new java.util.IdentityHashMap<>();

    /**
     * The alarm service's part: alarms whose time has come go off. The app reads this machine's
     * clock, so a wall-clock alarm is due by the device's clock as it was when the alarm was set.
     */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (!setAhead.containsKey(alarm)) {
                setAhead.put(alarm, clockAhead);
            }
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (wallClock ? alarm.triggerAtTime + setAhead.get(alarm) <= System.currentTimeMillis() + clockAhead
                    : alarm.triggerAtTime <= SystemClock.elapsedRealtime()) {
                System.out.println("[host] alarm goes off: " + (alarm.operation == null ? "a listener"
                        : describe(shadowOf(alarm.operation).getSavedIntent())));
                alarms.fireAlarm(alarm);
                // A repeating alarm comes back an interval later on the same clock.
                for (ShadowAlarmManager.ScheduledAlarm next : alarms.getScheduledAlarms()) {
                    if (!setAhead.containsKey(next)) {
                        setAhead.put(next, setAhead.get(alarm));
                    }
                }
            }
        }
    }

    /** Runs the services the app has started, and says which when asked to. */
    private void startServices(boolean say) throws Exception {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                if (say) {
                    System.out.println("[host] service started: " + started.getComponent().getShortClassName() + " " + describe(started));
                }
                try {
                    service(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
                } catch (ClassNotFoundException e) {
                    System.out.println("[host] service not in the build: " + started.getComponent().getClassName());
                }
            }
        }
    }

    /** An intent as a device's log shows it: action, type, data and extras. */
    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            out.append(" type ").append(intent.getType());
        }
        if (intent.getData() != null) {
            out.append(" data ").append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                out.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : value);
            }
        }
        return out.toString();
    }

    private final Map<WebView, String> loaded = new java.util.WeakHashMap<>();

    /** The page engine's part: a page handed to a WebView is finished loading for its client. */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
            if (page != null && !page.equals(loaded.get(view))) {
                loaded.put((WebView) view, page);
                if (web.getWebViewClient() != null) {
                    web.getWebViewClient().onPageFinished((WebView) view, ((WebView) view).getUrl());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static long waitTime(String step) {
        return step.contains(":") ? Long.parseLong(step.substring(step.indexOf(':') + 1)) : 4000;
    }

    /** The windows on the screen, bottom first: the current activity's, then its dialogs and pop-ups. */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View activity = current().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (int i = Math.max(0, all.indexOf(activity)); i < all.size(); i++) {
            if (all.get(i) == activity || all.get(i).isAttachedToWindow() && all.get(i).getVisibility() == View.VISIBLE) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /** The window on top, which takes the keys. */
    private View root() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** The view on the screen with this id, text or description, in the top window first. */
    private View find(String key) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger on the screen: down on one view, held, moved onto another and lifted there. */
    private void touch(View from, View to, long holdMs) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        gesture(from.getRootView(), a[0] + from.getWidth() / 2f, a[1] + from.getHeight() / 2f,
                b[0] + to.getWidth() / 2f, b[1] + to.getHeight() / 2f, holdMs);
    }

    private void gesture(View window, float x0, float y0, float x1, float y1, long holdMs) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A key pressed and let go, sent to the window on top. */
    private void key(int code) {
        long now = SystemClock.uptimeMillis();
        root().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root().dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    private void apply(String step) throws Exception {
        String arg = step.substring(step.indexOf(':') + 1);
        View target = step.matches("(click|press|swipe|scroll|pull):.*") ? find(arg)
                : step.startsWith("drag:") ? find(arg.split(">")[0]) : null;
        if (target == null && step.matches("(click|press|drag|swipe|scroll|pull):.*")) {
            System.out.println("[host] nothing on the screen for " + step);
            return;
        }
        if (step.equals("back")) {
            key(KeyEvent.KEYCODE_BACK);
        } else if (step.startsWith("click:")) {
            // A text inside a row or tab is clicked through the nearest clickable parent, a list
            // row through its list; what answers only touches (a RecyclerView's row) is tapped.
            View clickable = target;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                if (clickable.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                    int position = list.getPositionForView(clickable);
                    list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (clickable.getParent() instanceof RecyclerView) {
                    break;
                }
                clickable = (View) clickable.getParent();
            }
            if (!clickable.isClickable()) {
                touch(target, target, 0);
            } else if (!clickable.performClick()) {
                clickable.callOnClick();
            }
        } else if (step.startsWith("press:")) {
            touch(target, target, ViewConfiguration.getLongPressTimeout() * 2);
        } else if (step.startsWith("drag:")) {
            View onto = find(arg.split(">")[1]);
            touch(target, onto == null ? target : onto, ViewConfiguration.getLongPressTimeout() * 2);
        } else if (step.startsWith("swipe:")) {
            // A quick finger from right to left across the pager: the next page.
            int[] at = new int[2];
            target.getLocationInWindow(at);
            float y = at[1] + target.getHeight() / 2f;
            gesture(target.getRootView(), at[0] + target.getWidth() * 0.85f, y, at[0] + target.getWidth() * 0.15f, y, 0);
        } else if (step.startsWith("type:")) {
            String[] parts = arg.split("=", 2);
            ((EditText) find(parts[0])).setText(parts[1]);
        } else if (step.startsWith("scroll:")) {
            // Flings the list to its end, as a user does to load older rows.
            RecyclerView list = (RecyclerView) target;
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        } else if (step.startsWith("pull:")) {
            // Drags a finger down the view, as a user does to refresh it.
            long now = SystemClock.uptimeMillis();
            float x = target.getWidth() / 2f;
            target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int y = 10; y <= target.getHeight() / 2; y += 40) {
                target.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            target.dispatchTouchEvent(MotionEvent.obtain(now, now + target.getHeight(), MotionEvent.ACTION_UP, x, target.getHeight() / 2f, 0));
        } else if (step.startsWith("push:")) {
            // As the GCM client delivers a message: a RECEIVE broadcast whose extras are its data.
            JsonObject data = JsonParser.parseReader(new FileReader(arg)).getAsJsonObject();
            Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                    .setPackage(app.getPackageName());
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                message.putExtra(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
            app.sendBroadcast(message);
        } else if (step.startsWith("notification:")) {
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification shown : notifications.getActiveNotifications()) {
                Notification notification = shown.getNotification();
                if (arg.equals(text(notification, Notification.EXTRA_TITLE)) || arg.equals(text(notification, Notification.EXTRA_TEXT))) {
                    notification.contentIntent.send();
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notifications.cancel(shown.getTag(), shown.getId());
                    }
                    return;
                }
            }
            System.out.println("[host] no notification shows " + arg);
        } else if (step.startsWith("network:")) {
            // With no connection the servers can't be reached; with one they can again.
            boolean wasOff = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null;
            if (arg.equals("off") && !wasOff) {
                servers.stop();
            } else if (!arg.equals("off") && wasOff) {
                servers.start(Integer.getInteger("port", 80));
            }
            network(app, arg);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (step.equals("restart") || step.equals("reboot")) {
            endApp();
            if (step.equals("reboot")) {
                // Notifications don't outlive the device; the boot broadcast follows.
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            }
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else if (step.startsWith("later:")) {
            // The clock moves on a minute at a time; alarms that come due go off on the way.
            for (long minute = 0; minute < (long) (Double.parseDouble(arg) * 60); minute++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
                clockAhead += 60000;
                fireDueAlarms();
                startServices(true);
            }
        } else if (step.equals("tree")) {
            tree(root(), "");
        } else if (step.startsWith("shot:")) {
            shot(step.substring(5));
        } else if (!step.startsWith("wait")) {
            System.out.println("[host] unknown step: " + step);
        }
    }

    private View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() > 0) {
            try {
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && key.equals(((TextView) view).getText().toString())
                || key.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tree(View view, String indent) {
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception ignored) {
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private void print(String after) {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            collect(window, out);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            out.append("  [notification] ").append(text(shown.getNotification(), Notification.EXTRA_TITLE)).append(": ")
                    .append(text(shown.getNotification(), Notification.EXTRA_TEXT)).append('\n');
        }
        System.out.println("[host] after " + after + ": " + current().getClass().getSimpleName()
                + (current().isFinishing() ? " (finished: the app has closed)" : "") + "\n" + out);
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /** The app's process ends: its activities and services go, and the Application starts anew. */
    private void endApp() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            controller.get().finish();
            (i == stack.size() - 1 ? controller.pause() : controller).stop().destroy();
        }
        stack.clear();
        openedBy.clear();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
            // What the old process asked for goes with it.
        }
        app.onCreate();
        installServices(app, services);
    }

    private void collect(View view, StringBuilder out) {
        // Only what is on the screen: a pager's neighbouring pages are laid out off it.
        if (view.getVisibility() != View.VISIBLE || (!(view instanceof WebView) && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  | ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getLastLoadDataWithBaseURL() != null) {
                // The page's own text, as the WebView would show it.
                String text = web.getLastLoadDataWithBaseURL().data.replaceAll("(?s)<(script|style).*?</\\1>", " ")
                        .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
                out.append("  | [page] ").append(text).append('\n');
            } else if (web.getLastLoadedUrl() != null) {
                out.append("  | [page] ").append(web.getLastLoadedUrl()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Bitmap frame;

    /** Draws a frame as the screen does, which moves scroll animations (the drawer's) on. */
    private void frame() {
        View view = stack.isEmpty() ? null : current().getWindow().getDecorView();
        if (view == null || view.getWidth() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != view.getWidth() || frame.getHeight() != view.getHeight()) {
            frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        view.draw(new Canvas(frame));
    }

    private void shot(String file) throws Exception {
        View view = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Dialogs and pop-ups over it, each where its window's gravity and offset put it.
        for (View top : windows()) {
            if (top == view || !(top.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) top.getLayoutParams();
            Canvas canvas = new Canvas(bitmap);
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawARGB((int) (255 * params.dimAmount), 0, 0, 0);
            }
            Rect place = new Rect();
            Gravity.apply(params.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, view.getWidth(), view.getHeight()),
                    params.x, params.y, place);
            canvas.translate(place.left, place.top);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot " + file);
    }
}
