/*
 * Base activity that builds its screen from the subclass's InitParams annotation and ties it into
 * c.a() and the upgrade checks. onCreate first closes a duplicate launcher start. It then reads
 * the layout and container ids, sets the content view, and calls the subclass's initView. Next it
 * registers the activity and decor view with c.a() using the stored night mode, font size and
 * language, and adds a listener that recolors the status bar. Last, an UpgradeState check may open
 * an install or update dialog. A presenter set by subclasses gets resume and destroy forwarded,
 * and the container serves as the LoadingView indicator.
 */
package com.lb.news.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.upgrade.UpgradeController;
import com.lb.news.upgrade.UpgradeState;
import com.lb.news.widget.HomeWatcherReceiver;
import com.news.widget.behavior.TextToast;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.UpdateStarter;
import com.a.track.PageTracker;
import com.xender.news.R;
import com.zhy.changeskin.c;

public abstract class BaseActivity<T extends Presenter> extends AppCompatActivity implements LoadingView {

    /**
     * Not assigned here; subclasses set it, and each lifecycle forward below checks it for null
     * first.
     */
    protected T presenter;
    protected int layoutId;
    /**
     * -1, the annotation default, means the layout has no loading container, and showLoading and
     * hideLoading then do nothing.
     */
    protected int containerId = -1;
    protected RelativeLayout container = null;
    /**
     * Created and registered anew in every onResume and unregistered in onPause, so it only
     * listens while the activity is resumed.
     */
    private HomeWatcherReceiver homeWatcher = null;
    /**
     * Built on the first showTip or showTipRes call and reused for all later messages.
     */
    private TextToast tipDialog = null;
    /**
     * Kept in a field so onDestroy can hand the same instance back to c.a().b.
     */
    private c.a_2 skinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started again from the launcher while the task already exists: close this duplicate.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // Returning right after finish skips the annotation check, setContentView and every
            // registration below for this instance.
            finish();
            return;
        }

        // The annotation is mandatory; a subclass without it throws at creation, before any layout
        // is set.
        if (getClass().isAnnotationPresent(InitParams.class)) {
            InitParams fragmentParams = getClass().getAnnotation(InitParams.class);
            layoutId = fragmentParams.layoutRes();
            containerId = fragmentParams.containerId();
        } else throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        // setStatusBarColor exists from API 21, hence the SDK_INT > 20 guard, which onStart and
        // the listener below repeat.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
        }

        // Order matters: findViewById in initContainer needs the inflated layout, and initView
        // runs last so subclasses can rely on both the layout and the container.
        setContentView(layoutId);
        initContainer();
        initView();

        c.a().b(this);
        // Settings come from preferences: night_mode picks "night" or "day", and font_size is
        // prefixed with "0", so the default 1 gives "01" and 3 gives "03".
        c.a().d(PrefUtils.getBoolean2("night_mode") ? "night" : "day");
        c.a().e("0" + PrefUtils.getIntOrDefault("font_size", 1));
        c.a().f(DeviceInfo.getLanguage());
        // Passes the decor view, the whole window content, as returned by getContentView.
        c.a().a(getContentView());

        skinListener = new c.a_2() {
            @Override
            public void a(int skinLevel) {
                // Only level 2 is handled; it fetches the colorPrimary id from c.a().c again and
                // applies it to the status bar.
                if (skinLevel == 2 && Build.VERSION.SDK_INT > 20) {
                    getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
                }
            }
        };
        c.a().a(skinListener);

        updateUtils = new UpgradeState(getApplicationContext());
        // All three branches run only when not up to date and are checked in order: a patch file
        // without an APK file comes first and opens no dialog, then a valid APK with upgrade
        // allowed opens the install dialog, then no APK file, an offered version and no running
        // download opens the update dialog.
        boolean isUpToDate = updateUtils.isUpToDate();
        boolean hasApk = updateUtils.isApkValid(getApplicationContext());
        Log.i("jdoe", "hasApk = " + hasApk);
        if (!isUpToDate) {
            if (updateUtils.hasPatchFile() && !updateUtils.hasApkFile()) {
                Log.i("jdoe", "mUpdateApkUtils.applyPatchToAPK");
            } else if(hasApk && updateUtils.isUpgradeAllowed()) {
                showInstallDialog(getApplicationContext());
            } else if (!updateUtils.hasApkFile() && updateUtils.hasUpgradeVersion() && !updateUtils.isDownloading()){
                showUpdateDialog();
            }
        }
    }

    private UpgradeState updateUtils;

    /**
     * Builds a two-button dialog from more_version_dialog with text ids taken from c.a().a;
     * confirming asks UpgradeController to install if ready, both buttons dismiss, and touches
     * outside do not cancel it.
     */
    public void showUpdateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.more_version_dialog, null);
        TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
        titleText.setText(this.getString(c.a().a("new_version_title")));
        TextView msg = (TextView) view.findViewById(R.id.dialog_message);
        msg.setText(this.getString(c.a().a("update_message_string")));
        TextView dialog_no = (TextView) view.findViewById(R.id.dialog_no);
        dialog_no.setText(this.getString(c.a().a("update_later")));
        dialog_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        TextView dialog_yes = (TextView) view.findViewById(R.id.dialog_yes);
        dialog_yes.setText(this.getString(c.a().a("update_now")));
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UpgradeController.getInstance().installIfReady(getApplicationContext());
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show() because AlertDialog builds its own content on first show and would
        // otherwise replace this view.
        dialog.getWindow().setContentView(view);
        c.a().a(view);
    }

    /**
     * Same layout and button handling as showUpdateDialog, but confirming calls
     * UpgradeState.installApk with the given context, which onCreate passes as the application
     * context.
     */
    public void showInstallDialog(final Context context){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.more_version_dialog, null);
        TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
        titleText.setText(this.getString(c.a().a("install_apk_title")));
        TextView msg = (TextView) view.findViewById(R.id.dialog_message);
        msg.setText(this.getString(c.a().a("install_message_string")));
        TextView dialog_no = (TextView) view.findViewById(R.id.dialog_no);
        dialog_no.setText(this.getString(c.a().a("dialog_no")));
        dialog_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        TextView dialog_yes = (TextView) view.findViewById(R.id.dialog_yes);
        dialog_yes.setText(this.getString(c.a().a("dialog_yes")));
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UpgradeState.installApk(context);
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        c.a().a(view);
    }

    /**
     * The view found must be a RelativeLayout, or the cast throws.
     */
    private void initContainer() {
        if (containerId != -1) {
            container = (RelativeLayout) findViewById(containerId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Tracking the page in here is paired with trackPageOut in onPause.
        PageTracker.trackPageIn(this);
        // The first resume after a session has ended starts the next one.
        if (App.sessionEnded) {
            App.startSession();
        }
        // App.enabled is false while this activity is resumed and set back to true in onPause.
        App.enabled = false;
        homeWatcher =  new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, homeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.enabled = true;
        PageTracker.trackPageOut(this);
        if (homeWatcher != null){
            unregisterReceiver(homeWatcher);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // c.a().c is asked again on every start, so the status bar takes whatever colorPrimary id
        // it returns at that moment.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the activity goes to c.a().c, the presenter is destroyed,
        // then the skin listener is removed.
        c.a().c(this);

        if (presenter != null) {
            presenter.onDestroy();
        }

        c.a().b(skinListener);
        // UpdateStarter.warmUp runs on every destroy of any subclass.
        UpdateStarter.warmUp(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity.
        setIntent(intent);
    }

    protected View getContentView() {
        return getWindow().getDecorView();
    }

    protected void showTip(String msg) {
        if(tipDialog == null) {
            tipDialog = new TextToast(this);
        }
        tipDialog.setMessage(msg);
        tipDialog.show();
    }

    protected void showTipRes(int id) {
        if(tipDialog == null) {
            tipDialog = new TextToast(this);
        }
        tipDialog.setMessageRes(id);
        tipDialog.show();
    }

    /**
     * Called once per onCreate, after the layout is set and the container looked up.
     */
    protected abstract void initView();

    @Override
    public void showMessage(String msg) {
        showTip(msg);
    }

    /**
     * Visibility is changed only when it differs, so repeated calls do nothing.
     */
    @Override
    public void showLoading() {
        if (container != null && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (container != null&& container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
        }
    }

}
