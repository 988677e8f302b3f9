/*
 * Main news screen: a navigation drawer, a toolbar, and a TabLayout bound to a ViewPager of
 * channel fragments, driven by ChannelManagePresenter. If the launching intent carries
 * isRegistered, the presenter is created straight away. Otherwise the network error panel is
 * shown, and its refresh button acts according to refreshState: it either runs a registration
 * check or reloads channels. The ChannelListView and ChannelEditView overrides rebuild the pager
 * or show that panel. A skin listener, registered in initView and removed in onDestroy, recolours
 * tabs and refreshes titles, while a timestamp keyed by currentCategory is saved whenever the
 * selected channel changes and on destroy.
 */
package com.lb.news.module.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.flurry.android.FlurryAgent;
import com.lb.lbpushcommon.PushUtils;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.base.BaseActivity;
import com.lb.news.base.BaseFragment;
import com.lb.news.base.ChannelPagerAdapter;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.SettingEventEntity;
import com.lb.news.module.presenter.ChannelManagePresenter;
import com.lb.news.module.presenter.RegisterPresenter;
import com.lb.news.module.ui.adapter.NavigationAdapter;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.module.view.ChannelListView;
import com.lb.news.util.AppUpdater;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;
import com.xender.news.R;
import com.zhy.changeskin.c;
import app.push.LbPushInterface;
import app.push.NotificationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InitParams(layoutRes = R.layout.activity_news, containerId = R.id.progressBar)
public class NewsActivity extends BaseActivity<ChannelManagePresenter> implements View
        .OnClickListener, ChannelEditView, ChannelListView {
    /**
     * Built by setChannels and read by the page listener, selectTab and the skin listener.
     * showChannelList nulls it just before setChannels creates a new one.
     */
    private ChannelPagerAdapter pagerAdapter = null;
    private Toolbar toolbar = null;
    private DrawerLayout drawerLayout = null;
    private ListView navigationListView = null;
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private LinearLayout networkErrorLayout = null;
    AlertDialog languageDialog = null;
    /**
     * Index of the highlighted tab. The skin listener colours this tab with colorPrimary and every
     * other tab with textColorPrimary.
     */
    private int currentTabPosition = 0;
    /**
     * catagory of the selected channel, used as the PrefUtils key for a last-viewed time in
     * onPageSelected and onDestroy.
     */
    public String currentCategory;

    private LbPushInterface pushManager = null;

    private Map<Integer, SettingEventEntity> selectedSettings = new HashMap<>();
    private NavigationAdapter channelAdapter;

    /**
     * Time of the previous back press, used for the two-second exit confirmation in onKeyDown.
     */
    private long lastBackPressTime;
    /**
     * Kept so showChannelList can remove the previous listener before adding a new one, so pager
     * rebuilds never stack listeners.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = null;
    private TextView titleView = null;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void initView() {
        FlurryAgent.logEvent("NewsActivity");
        // Page views: the served Flurry SDK counts them itself and has no onPageView any more.

        if (!DeviceInfo.isPackageInstalled(App.getAppContext(), "com.android.vending")) {
            // Without the com.android.vending package, the in-app updater is bound in quiet mode;
            // MoreActivity binds it non-quiet when the user asks.
            AppUpdater.getInstance().bindToService(this);
            AppUpdater.getInstance().setQuiet(true);
        }

        initToolbar();
        initDrawerViews();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        networkErrorLayout = (LinearLayout) findViewById(R.id.layout_not_network);
        networkErrorLayout.findViewById(R.id.network_refresh).setOnClickListener(this);

        //cached 1 page
        viewPager.setOffscreenPageLimit(1);
        // isRegistered from the launching intent decides the start. True creates the presenter at
        // once. False shows the error panel with refreshState at stateDefault, so the refresh
        // button runs a registration check.
        if (getIntent().getBooleanExtra("isRegistered", false)) {
            presenter = new ChannelManagePresenter(this);
        } else {
            refreshState = stateDefault;
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
        // For skinId 2, recolours the toolbar title and every tab, then calls releaseData on the
        // current fragment and on its neighbours at position -1 and +1 when they exist. For
        // example, with the current page at 0 of 5, only fragments 0 and 1 are released. For 3, it
        // resets the title text and redraws the navigation list.
        skinListener2 = new c.a_2() {
            @Override
            public void a(int skinId) {
                if (skinId == 2) {
                    if (titleView != null) {
                        titleView.setTextColor(getResources().getColor(c.a().c("titleColor")));
                    }
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            TextView titleView = (TextView) tab.getCustomView().findViewById
                                    (R.id.item_title);
                            if (i == currentTabPosition) {
                                titleView.setTextColor(getResources().getColor(c
                                        .a().c("colorPrimary")));
                            } else {
                                titleView.setTextColor(getResources().getColor(c
                                        .a().c("textColorPrimary")));
                            }
                        }
                    }
                    // These three positions match the offscreen page limit of 1, which keeps only
                    // the current page and one page on each side.
                    int currentFragmentPosition = viewPager.getCurrentItem();
                    ((BaseFragment) pagerAdapter
                            .instantiateItem(viewPager, currentFragmentPosition)).releaseData();
                    if (currentFragmentPosition - 1 >= 0) {
                        ((BaseFragment) pagerAdapter
                                .instantiateItem(viewPager, currentFragmentPosition - 1)).releaseData();
                    }
                    if (currentFragmentPosition + 1 < pagerAdapter
                            .getCount()) {
                        ((BaseFragment) pagerAdapter
                                .instantiateItem(viewPager, currentFragmentPosition + 1)).releaseData();
                    }

                } else if (skinId == 3) {
                    titleView.setText(getString(c.a().a("app_name")));
                    channelAdapter.notifyDataSetChanged();
                }
            }
        };
        // Paired with c.a().b(skinListener2) in onDestroy.
        c.a().a(skinListener2);
        // Push starts only with a device id that is non-null, non-empty and not the literal
        // unknow.
        if (App.deviceId != null && !App.deviceId.equals("") && !App.deviceId.equals("unknow")) {
            Log.d("NewsPush", "start News Push ,clientId value:" + App.deviceId);
            initPush();
        }
    }

    /**
     * Stores the push service address before init and reuses an existing LbPushInterface instance.
     * It then enables keepAlive and registers a PushCallback that ignores incoming content;
     * onDestroy unbinds the instance.
     */
    private void initPush(){
        PushUtils.saveServiceAddress(this, "http://news-push.example/push");
        if (pushManager== null)
        pushManager = LbPushInterface.getInstance();
        pushManager.keepAlive(this, true);
        pushManager.init(this, new PushCallback());
    }

    private final class PushCallback implements NotificationListener {

        @Override
        public void onNotification(Context context, String content) {
            //Do nothing
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public boolean canShowContent() {
        // Content actions are allowed only while neither the network error panel nor the progress
        // container is visible; a null container counts as hidden.
        return (networkErrorLayout.getVisibility() != View.VISIBLE) && (container == null || container
                .getVisibility() != View.VISIBLE);
    }

    private void initDrawerViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationListView = (ListView) findViewById(R.id.navigation_list_view);
        initNavigationList();
    }

    /**
     * stateDefault makes the refresh button run a registration check, and stateRetry makes it
     * reload channels through the presenter. The initial -1 matches neither, so refresh does
     * nothing until one of them is set.
     */
    final int stateDefault = 1;
    final int stateRetry = 2;
    int refreshState = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_refresh:
                if (refreshState == stateDefault) {
                    networkErrorLayout.setVisibility(View.GONE);
                    // The panel is hidden before the check, and the check receives the screen size
                    // as height*width.
                    new RegisterPresenter(NewsActivity.this, screenSizeText(), true).checkRegister();
                } else if (refreshState == stateRetry) {
                    // Without a presenter, the tap is ignored and the panel stays visible.
                    if (presenter != null) {
                        networkErrorLayout.setVisibility(View.GONE);
                        presenter.loadChannels();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the exit tip and records the time; a second press within 2000
        // ms uploads tracking data and finishes. Example: presses at 10000 and 11500 ms exit,
        // while presses at 10000 and 12500 ms only show the tip again. Returning true keeps the
        // default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentBackPressTime = System.currentTimeMillis();
            if ((currentBackPressTime - lastBackPressTime) > 2000) {
                showTip(getString(c.a().a("exit_app_msg")));
                lastBackPressTime = currentBackPressTime;
            } else {
                App.uploadTrackingData();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private c.a_2 skinListener2 = null;
    private void initToolbar() {//Toolbar will now take on default actionBar characteristics
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(c.a().a("main_title")));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView button = (ImageView) findViewById(R.id.menu_search);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsActivity.this, SearchActivity.class);
                startActivity(intent);
                new EventBuilder(App.getAppContext(), "D")
                        .setAction("news.list.search").setTimestamp().send();

            }
        });
        // The toggle is stored so onPostCreate, onConfigurationChanged and onOptionsItemSelected
        // can forward to it. Its open callback sends a J tracking event before the default
        // handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this,
                drawer,
                c.a().a("action_settings"),
                c.a().a("app_name")) {
            @Override
            public void onDrawerOpened(View drawerView) {
                new EventBuilder(App.getAppContext(), "J").setAction("news.list.menu").setTimestamp().send();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawer.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the restore in onPostCreate makes the home indicator match the drawer's
        // restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the leave time for the current channel, as onPageSelected does when switching
        // away from one.
        PrefUtils.putLong2(currentCategory, System.currentTimeMillis());
        c.a().b(skinListener2);
        channelAdapter.removeSkinListener();
        // Only on the first destroy while the First flag is unset, a first_time event is logged
        // with the device id and session length in minutes. The flag is then set so later destroys
        // skip this.
        if (!PrefUtils.getBoolean2("First")) {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("user", App.deviceId);
            articleParams.put("time", App.endSession() + " min");
            FlurryAgent.logEvent("first_time", articleParams);
            PrefUtils.putBoolean2("First", true);
        }
        // Push was started only for a valid device id, so the manager may still be null here.
        if (pushManager != null) {
            pushManager.unbind();
        }
    }

    protected void initNavigationList() {
       channelAdapter = new NavigationAdapter(this);
        navigationListView.setAdapter(channelAdapter);
        // Items act only while canShowContent is true. Positions 0 to 3 open the language dialog,
        // channel management, subscriptions and bookmarks, and each also sends a tracking event.
        navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                    l) {
                if (canShowContent()) {
                    switch (i) {
                        case 0:
                            drawerLayout.closeDrawers();
                            showLanguageDialog();
                            new EventBuilder(App.getAppContext(), "K").setAction("news.menu.langchg").setTimestamp().send();
                            break;
                        case 1:
                            // Channel management receives the current tab's title as
                            // current_tab_title, and nothing happens while the pager has no
                            // adapter.
                            if (viewPager.getAdapter() != null) {
                                String tag = viewPager.getAdapter().getPageTitle
                                        (viewPager.getCurrentItem()).toString();
                                Intent intent1 = new Intent(NewsActivity.this,
                                        ChannelManageActivity.class);
                                intent1.putExtra("current_tab_title", tag);
                                startActivity(intent1);
                                new EventBuilder(App.getAppContext(), "L").setAction("news.menu.chlchg").setTimestamp().send();
                            }
                            break;
                        case 2:
                            Intent intent2 = new Intent(NewsActivity.this,
                                    SubscriptionActivity.class);
                            startActivity(intent2);
                            new EventBuilder(App.getAppContext(), "M").setAction("news.menu.sub").setTimestamp().send();
                            break;
                        case 3:
                            Intent intent3 = new Intent(NewsActivity.this, BookmarkActivity.class);
                            startActivity(intent3);
                            new EventBuilder(App.getAppContext(), "O").setAction("news.menu.bookmark").setTimestamp().send();
                            break;

                    }
                }
            }
        });
    }

    /**
     * Popup window for choose language
     */
    public void showLanguageDialog() {
        String[] languages = getResources().getStringArray(R.array.language_select);
        // Index 0 is preselected when DeviceInfo reports english, otherwise index 1, so the
        // language_select array order must match.
        int lang = DeviceInfo.getLanguage().equals("english") ? 0 : 1;
        languageDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.single_list_view, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new LanguageAdapter(this, languages, lang));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageDialog.show();
        Window window = languageDialog.getWindow();
        // The content view is set on the dialog window after show, which swaps the default alert
        // layout for the list view.
        window.setContentView(view);
        languageDialog.setCanceledOnTouchOutside(true);
        c.a().a(view);
    }

    /**
     * Lists the language names with a radio drawable marking selectedIndex; both the row and the
     * radio button run the same choice steps.
     */
    public class LanguageAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private String[] languages;
        private int selectedIndex;

        public LanguageAdapter(Context context, String[] languages, int selectedIndex) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.languages = languages;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return languages.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A reused convertView keeps its old state, so the drawable and both click listeners
            // are reset on every call for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.text);
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.single_image);
            if (position == selectedIndex) {
                radioButton.setButtonDrawable(getResources().getDrawable(c.a()
                        .b("single_chose")));
            } else {
                radioButton.setButtonDrawable(getResources().getDrawable(c.a()
                        .b("single_normal")));
            }
            RelativeLayout languageLayout = (RelativeLayout) convertView.findViewById(R.id
                    .layout_multi);
            radioButton.setVisibility(View.VISIBLE);
            languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current language only closes the dialog. Otherwise position 0
                    // stores english and any other position stores india, both in prefs and
                    // through c.a().f. Then c.a().a(3) is called, 3 being the value the skin
                    // listener's second branch handles, and registration is checked again before
                    // the dialog closes. This row path also logs the new language.
                    if (position == selectedIndex) {
                        languageDialog.dismiss();
                        return;
                    }
                    if (position == 0) {
                        PrefUtils.putString2("language", "english");
                        c.a().f("english");
                    } else {
                        PrefUtils.putString2("language", "india");
                        c.a().f("india");
                    }
                    c.a().a(3);
                    new RegisterPresenter(NewsActivity.this, screenSizeText(), true).checkRegister();
                    languageDialog.dismiss();
                    new EventBuilder(App.getAppContext(), "K").setAction("news.menu.donelangchg").setTimestamp().put("lang", DeviceInfo.getLanguage()).send();
                }
            });
            // Same steps as the row click, but without the tracking event.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selectedIndex) {
                        languageDialog.dismiss();
                        return;
                    }
                    if (position == 0) {
                        PrefUtils.putString2("language", "english");
                        c.a().f("english");
                    } else {
                        PrefUtils.putString2("language", "india");
                        c.a().f("india");
                    }
                    c.a().a(3);
                    new RegisterPresenter(NewsActivity.this, screenSizeText(), true).checkRegister();
                    languageDialog.dismiss();
                }
            });
            titleView.setText(languages[position]);
            c.a().a(convertView);
            return convertView;
        }
    }

    /**
     * Height comes first, then width; for example, a portrait 1080x1920 screen gives 1920*1080.
     */
    private String screenSizeText() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenHeight + "*" + screenWidth;
    }

    @Override
    public void showChannelList(List<NewsChannel> newsCategories) {
        // Existing pager views are removed and the adapter reference dropped, so setChannels with
        // -1 builds a fresh adapter starting at tab 0.
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();//remove already view for recreate pagers
        pagerAdapter = null;
        setChannels(newsCategories, -1);
        if (networkErrorLayout.getVisibility() == View.VISIBLE) {
            networkErrorLayout.setVisibility(View.GONE);
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is first set to textColorPrimary, then the selected one to
                // colorPrimary. Before currentCategory moves to the new channel, the current time
                // is saved under the old one.
                currentTabPosition = position;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        TextView titleView = (TextView) tab.getCustomView().findViewById(R.id
                                .item_title);
                        titleView.setTextColor(App.getAppContext().getResources().getColor(c
                                .a().c("textColorPrimary")));
                        if (position == i) {
                            titleView.setTextColor
                                    (getResources().getColor(c.a().c
                                            ("colorPrimary")));
                            PrefUtils.putLong2(currentCategory, System.currentTimeMillis());
                            currentCategory =
                                    pagerAdapter.getChannels().get(position).catagory;

                            Map<String, String> articleParams = new HashMap<String, String>();
                            articleParams.put("ViewPager", "onPageSelected");
                            articleParams.put("position", "" + titleView.getText());
                            FlurryAgent.logEvent("Article_Read", articleParams);
                        }
                    }
                }
                // The bounds check skips positions past the channel list. Otherwise the selected
                // fragment is told to load, and an E event records its channel.
                if (pagerAdapter.getChannels().size() > position) {
                    ((BaseFragment) pagerAdapter.instantiateItem(viewPager, position)).loadData();
                    new EventBuilder(App.getAppContext(), "E").setAction("news.list.prog").setTimestamp().put("progid", pagerAdapter.getChannels().get(position).catagory).send();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Updates the titles, scrolls the tab strip, rebuilds each tab's custom view and selects
     * position, recolouring only that tab here. pagerAdapter must already exist.
     */
    public void selectTab(List<String> titles, int position, boolean changed) {
        pagerAdapter.updateTitles(titles, changed);
        tabLayout.setScrollPosition(position, 0, true);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        viewPager.setCurrentItem(position, true);
        TextView titleView = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.item_title);
        titleView.setTextColor(getResources().getColor(c.a().c("colorPrimary")));
    }

    /**
     * A null or empty list returns without touching the pager. Index -1 always builds a new adapter and
     * starts at tab 0. Other indices reuse the pager's adapter when one exists. The highlight and
     * currentCategory are always taken from position 0.
     */
    private void setChannels(List<NewsChannel> channelList, int index) {
        List<String> titles;
        if (channelList == null || channelList.size() == 0) {
            return;
        } else {
            titles = new ArrayList<>();
        }
        if (channelList != null) {
            // -1 means a full rebuild: a new adapter, with both the index and currentTabPosition
            // reset to 0 so the skin listener also highlights tab 0.
            if (index == -1) {
                pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), channelList, this);
                viewPager.setAdapter(pagerAdapter);
                index = 0;
                currentTabPosition = 0;
            } else {
                // Otherwise an existing pager adapter gets the new list in place instead of being
                // replaced.
                if (viewPager.getAdapter() == null) {
                    pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), channelList, this);
                    viewPager.setAdapter(pagerAdapter);
                } else {
                    ((ChannelPagerAdapter) viewPager.getAdapter()).setChannels(channelList);
                }
            }
            // setupWithViewPager recreates the tabs, so the custom views from getTabView are
            // applied afterwards, tab by tab.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setScrollPosition(index, 0, true);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }
            viewPager.setCurrentItem(index, true);
            TextView titleView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.item_title);
            titleView.setTextColor(getResources().getColor(c.a().c("colorPrimary")));
            currentCategory = pagerAdapter.getChannels().get(0).catagory;
        } else {
            showMessage("数据异常");
        }
    }

    @Override
    public void showChannelPage(List<NewsChannel> newsCategories, int position) {
        // Closes the drawer and refreshes channels at index 0, reusing the pager adapter when one
        // exists, then clears selectedSettings.
        drawerLayout.closeDrawers();
        setChannels(newsCategories, 0);
        selectedSettings.clear();
    }

    @Override
    public void initContainer() {
        // The first call creates the presenter; later calls reload channels through it.
        if (presenter == null) {
            presenter = new ChannelManagePresenter(this);
        } else {
            presenter.loadChannels();
        }
    }

    @Override
    public void onEditEnd() {
        // Shows the error panel, with refresh set to run the registration check again.
        refreshState = stateDefault;
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChannelsUpdated() {
        // Shows the error panel, with refresh set to reload channels through the presenter.
        refreshState = stateRetry;
        networkErrorLayout.setVisibility(View.VISIBLE);
    }
}
