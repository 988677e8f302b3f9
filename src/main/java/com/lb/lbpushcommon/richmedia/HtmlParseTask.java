package com.lb.lbpushcommon.richmedia;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class HtmlParseTask extends AsyncTask<Void, Void, String> {
    private HtmlParseCallback callback;
    private MediaInfo mediaInfo;
    private List<String> entries = new ArrayList<>();
    private String sourceUrl;
    private String packageName;
    private AssetManager assets = null;

    @Override
    protected String doInBackground(Void... voids) {
        return this.parseHtml(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        this.handleResult(result);
    }

    public HtmlParseTask(MediaInfo mediaInfo, Context context, String sourceUrl, HtmlParseCallback callback) {
        this.mediaInfo = mediaInfo;
        this.sourceUrl = sourceUrl;
        this.callback = callback;
        packageName = context.getPackageName();
        assets = context.getAssets();
    }

    protected String parseHtml(Void... voids){
        return null;
    }

    protected void handleResult(String result) {
        RichMediaUtils.logDebug("HtmlParser", "onPostExecute result=" + result);

        if (isCancelled()) {
            if (callback != null) {
                callback.onHtmlParsed(true, sourceUrl, result);
            }
        } else {
            if (callback != null) {
                callback.onHtmlParsed(true, sourceUrl, result);
            }
        }

    }
}
