package com.lb.news.module.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lb.news.annotation.InitParams;
import com.lb.news.module.presenter.HotWordPresenter;
import com.lb.news.module.view.SearchHistoryView;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.RxBus;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.List;

/**
 * Lists the cities that the server serves; the one picked is posted as "location_selected" for
 * the local channel. Leaving without a pick posts "null".
 */
@InitParams(layoutRes = R.layout.activity_location_select, containerId = R.id.progressBar)
public class LocationSelectActivity extends SwipeBackActivity<HotWordPresenter> implements SearchHistoryView {
    private ListView cityList;
    private boolean picked;

    @Override
    protected void initViews() {
        setTitle(getString(c.a().a("choose_location")));
        cityList = (ListView) findViewById(R.id.lv_city);
        presenter = new HotWordPresenter(this);
    }

    @Override
    public void showHistory(final List<String> cities) {
        hideLoading();
        // The first entry is the city the server places the device in; the rest are all served.
        final List<String> choices = cities.subList(Math.min(1, cities.size()), cities.size());
        cityList.setAdapter(new ArrayAdapter<>(this, R.layout.item_city, R.id.tv_city, choices));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked = true;
                PrefUtils.putString2("location", choices.get(position));
                RxBus.getInstance().post("location_selected", choices.get(position));
                finish();
            }
        });
    }

    @Override
    public void onHistoryCleared() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!picked) {
            RxBus.getInstance().post("location_selected", "null");
        }
    }
}
