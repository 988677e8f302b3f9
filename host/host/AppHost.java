package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import server.StubHost;

/**
 * The host that runs the app, as a device would, under Robolectric: the stand-in servers, the
 * Application from the manifest, then the manifest's launcher activity and every activity it
 * starts. It prints what the screen shows and applies the steps given in the "steps" property,
 * separated by ';': click:TEXT-OR-ID, type:ID=TEXT, back, wait[:MS], shot:FILE.png, tree (the
 * views with their ids and sizes).
 * It holds no app logic of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        new StubHost().start(Integer.getInteger("port", 80));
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
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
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
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup().visible();
    }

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
            while (next == null && !stack.isEmpty()) {
                next = shadowOf(current()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("[host] started outside the app: " + next);
            }
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    service(started.getComponent().getClassName()).onStartCommand(started, 0, 1);
                } catch (ClassNotFoundException e) {
                    System.out.println("[host] service not in the build: " + started.getComponent().getClassName());
                }
            }
            finishPageLoads(current().getWindow().getDecorView());
            if (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).restart().resume();
            }
            Thread.sleep(30);
        }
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

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private void apply(String step) throws Exception {
        if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                current().onBackPressed();
            }
        } else if (step.startsWith("click:")) {
            View target = find(root(), step.substring(6));
            if (target == null) {
                System.out.println("[host] nothing to click: " + step);
                return;
            }
            // A text inside a row or tab is clicked through the nearest clickable parent, a list
            // row through its list.
            View clickable = target;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                if (clickable.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                    int position = list.getPositionForView(clickable);
                    list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                    return;
                }
                clickable = (View) clickable.getParent();
            }
            if (!clickable.performClick()) {
                clickable.callOnClick();
            }
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View target = find(root(), parts[0]);
            ((EditText) target).setText(parts[1]);
        } else if (step.startsWith("scroll:")) {
            // Flings the list to its end, as a user does to load older rows.
            RecyclerView list = (RecyclerView) find(root(), step.substring(7));
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        } else if (step.startsWith("pull:")) {
            // Drags a finger down the view, as a user does to refresh it.
            View target = find(root(), step.substring(5));
            long now = SystemClock.uptimeMillis();
            float x = target.getWidth() / 2f;
            target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int y = 10; y <= target.getHeight() / 2; y += 40) {
                target.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            target.dispatchTouchEvent(MotionEvent.obtain(now, now + target.getHeight(), MotionEvent.ACTION_UP, x, target.getHeight() / 2f, 0));
        } else if (step.equals("tree")) {
            tree(root(), "");
        } else if (step.startsWith("shot:")) {
            shot(step.substring(5));
        } else if (!step.startsWith("wait")) {
            System.out.println("[host] unknown step: " + step);
        }
    }

    private View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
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
        collect(root(), out);
        System.out.println("[host] after " + after + ": " + current().getClass().getSimpleName() + "\n" + out);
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((view.getWidth() - top.getWidth()) / 2f, (view.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot " + file);
    }
}
