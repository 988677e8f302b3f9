/*
 * Abstract base activity that reads its layout and optional loading-container id from a required
 * InitParams annotation, sets up a toolbar with a back arrow, and lets subclasses build their
 * views in initViews. onCreate inflates the layout, finds the container and toolbar, prepares a
 * list divider, calls initViews, then passes the activity, night mode, font size and language to
 * c.a(). A listener registered there is handed back to c.a() in onDestroy. If a subclass sets the
 * presenter, it receives onResume and onDestroy.
 */
package com.lb.news.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.base.LoadingView;
import com.lb.news.base.Presenter;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.UpdateStarter;
import com.lb.news.util.DeviceInfo;
import com.a.track.PageTracker;
import com.news.widget.behavior.TextToast;
import com.xender.news.R;
import com.zhy.changeskin.c;

public abstract class SwipeBackActivity <T extends Presenter> extends AppCompatActivity implements LoadingView{
    protected int layoutResId;
    /**
     * -1 means there is no loading container; any other id is looked up in initContainer as a
     * RelativeLayout.
     */
    protected int containerId=-1;
    protected RelativeLayout container=null;
    /**
     * Set by subclasses; while it is null, the forwarding in onResume and onDestroy is skipped.
     */
    protected T presenter;

    protected ListDividerDecoration listDivider=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every concrete subclass needs the annotation; without it, creation stops here with a
        // RuntimeException.
        if(!(this.getClass().isAnnotationPresent(InitParams.class))){
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        InitParams params=this.getClass().getAnnotation(InitParams.class);
        layoutResId=params.layoutRes();
        containerId=params.containerId();
        // setStatusBarColor exists only from API 21, so older devices keep the theme colour; the
        // same check guards each call.
        if(Build.VERSION.SDK_INT>20){
            getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
        }
        // The layout must be set before initContainer and initToolbar, because both use
        // findViewById.
        setContentView(layoutResId);
        initContainer();
        initToolbar();
        // Built before initViews so subclasses can attach it to their lists.
        listDivider=new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        listDivider.setWidth(1);
        listDivider.setColor(getResources().getColor(c.a().c("list_divider")));
        initViews();
        c.a().b(this);
        // With the defaults, night_mode false gives "day", and a missing font_size gives 1, so the
        // string is "01".
        c.a().d(PrefUtils.getBoolean2("night_mode") ? "night" : "day");
        c.a().e("0" + PrefUtils.getIntOrDefault("font_size", 1));
        c.a().f(DeviceInfo.getLanguage());
        c.a().a(getSkinRootView());
        // re-apply skin-dependent colors and icons when the skin changes
        skinListener=new c.a_2() {
            @Override
            public void a(int i) {
                if(titleView!=null){
                    titleView.setTextColor(getResources().getColor(c.a().c("titleColor")));
                }
                if(listDivider!=null){
                    listDivider.setColor(getResources().getColor(c.a().c("list_divider")));
                }
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(c.a().b("action_bar_back")));
                if(Build.VERSION.SDK_INT>20){
                    getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
                }
            }
        };
        c.a().a(skinListener);
    }

    protected void dimWindow(){
        // Makes the whole window half-transparent; undimWindow sets alpha back to 1.
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=0.5f;
        getWindow().setAttributes(lp);
    }

    protected void undimWindow(){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=1;
        getWindow().setAttributes(lp);
    }

    private TextView titleView=null;
    /**
     * The layout must contain R.id.toolbar and R.id.tv_title; the built-in title is hidden so that
     * tv_title alone shows the title.
     */
    private void initToolbar(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        titleView= (TextView) findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(c.a().b("action_bar_back")));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Works only after onCreate has run initToolbar; before that, titleView is null.
     */
    protected void setTitle(String title){
        titleView.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Home finishes the activity, and the item is then still passed to the superclass.
                finish();
                break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter!=null){
            presenter.onResume();
        }
        PageTracker.trackPageIn(this);
        if(App.sessionEnded){
            App.startSession();
        }
        App.enabled=false;
        // A new receiver is made on each resume and removed in onPause, so registrations stay
        // paired across resume and pause cycles.
        homeWatcher=new HomeWatcherReceiver();
        final IntentFilter homeFilter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher,homeFilter);
    }

    private HomeWatcherReceiver homeWatcher=null;

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the false set in onResume.
        App.enabled=true;
        PageTracker.trackPageOut(this);
        if(homeWatcher!=null){
            unregisterReceiver(homeWatcher);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start, so the status bar follows the current c.a().c("colorPrimary")
        // value.
        if(Build.VERSION.SDK_INT>20){
            getWindow().setStatusBarColor(getResources().getColor(c.a().c("colorPrimary")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a().c(this);
        if(presenter!=null){
            presenter.onDestroy();
        }
        // Passes back the same listener given to c.a().a in onCreate.
        c.a().b(skinListener);
        UpdateStarter.warmUp(this);
    }

    private c.a_2 skinListener;

    protected abstract void initViews();

    private void initContainer(){
        if(containerId!=-1){
            container=(RelativeLayout)findViewById(containerId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls return it instead of the launching
        // intent.
        setIntent(intent);
    }

    /**
     * Subclasses can override this to choose the view passed to c.a().a in onCreate; by default it
     * is the whole decor view.
     */
    protected View getSkinRootView() {
        return getWindow().getDecorView();
    }

    private TextToast toast=null;
    protected void showToast(String message){
        // Created lazily and reused, so repeated messages share one TextToast.
        if(toast==null){
            toast=new TextToast(this);
        }
        toast.setMessage(message);
        toast.show();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        // Does nothing when the activity has no container, which is when containerId is -1.
        if(container!=null&&container.getVisibility()!=View.VISIBLE){
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if(container!=null&&container.getVisibility()!=View.GONE){
            container.setVisibility(View.GONE);
        }
    }
}
