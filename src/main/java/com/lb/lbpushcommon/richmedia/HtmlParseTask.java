/*
 * Builds a rich-media HTML page on a background thread and hands it to a callback on the main
 * thread. doInBackground reads the template named by MediaInfo.htmlFile, then splices in
 * stylesheet links, script tags and the video or image markup. onPostExecute passes the result to
 * the HtmlParseCallback together with the source URL; the result is null when the template
 * couldn't be read. The AssetManager is taken from the context at construction and is used for
 * templates under the asset URL prefix.
 */
package com.lb.lbpushcommon.richmedia;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
        // Runs on AsyncTask's worker thread, so the file and asset reads stay off the main thread.
        return this.parseHtml(voids);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with doInBackground's return value.
        this.handleResult(result);
    }

    public HtmlParseTask(MediaInfo mediaInfo, Context context, String sourceUrl, HtmlParseCallback callback) {
        this.mediaInfo = mediaInfo;
        this.sourceUrl = sourceUrl;
        this.callback = callback;
        packageName = context.getPackageName();
        // Only the package name and the AssetManager are kept, not the context itself.
        assets = context.getAssets();
    }

    /**
     * The page: the template's HTML (from the assets or from the unpacked files) with the push's
     * stylesheets in its head, its media in its media place and its scripts at the end of its
     * body. Null when the template can't be read.
     */
    protected String parseHtml(Void... voids){
        String assetPrefix = "file:///android_asset/";
        StringBuilder html = new StringBuilder();
        try {
            InputStream in = mediaInfo.htmlFile.startsWith(assetPrefix)
                    ? assets.open(mediaInfo.htmlFile.substring(assetPrefix.length()))
                    : new FileInputStream(mediaInfo.htmlFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets one newline back, and a CRLF
                    // template comes out with LF only.
                    html.append(line).append('\n');
                }
            } finally {
                // Closing the reader also closes the underlying stream, whether it came from the
                // assets or from a file.
                reader.close();
            }
        } catch (IOException e) {
            RichMediaUtils.logDebug("HtmlParser", "template not read: " + e);
            return null;
        }
        StringBuilder head = new StringBuilder();
        for (String css : mediaInfo.cssFiles) {
            head.append("<link rel=\"stylesheet\" href=\"").append(css).append("\">\n");
        }
        int end = html.indexOf("</head>");
        // Without a closing head tag, the stylesheet links go at the very start of the page.
        html.insert(end < 0 ? 0 : end, head);
        // Scripts go last, so that they find the media above them.
        StringBuilder scripts = new StringBuilder();
        for (String js : mediaInfo.jsFiles) {
            scripts.append("<script src=\"").append(js).append("\"></script>\n");
        }
        // The index is searched afresh because inserting the stylesheets shifted every later
        // position. Without a closing body tag, the scripts are appended at the very end.
        end = html.indexOf("</body>");
        html.insert(end < 0 ? html.length() : end, scripts);
        // The media go where the template keeps their place: the video, or the images.
        StringBuilder media = new StringBuilder();
        if (mediaInfo.videoInfo != null) {
            media.append("<video src=\"file://").append(mediaInfo.videoInfo.videoPath).append("\" poster=\"file://")
                    .append(mediaInfo.videoInfo.posterPath).append("\" width=\"").append(mediaInfo.videoInfo.width)
                    .append("\" height=\"").append(mediaInfo.videoInfo.height).append("\"></video>");
        }
        for (ImageEntry image : mediaInfo.images) {
            media.append("<img src=\"").append(image.url).append("\">");
        }
        String place = "<div id=\"media\"></div>";
        // Only the first exact, empty placeholder is replaced. A template without it, or with
        // extra attributes or whitespace in that div, gets no media at all.
        int at = html.indexOf(place);
        if (at >= 0) {
            html.replace(at, at + place.length(), "<div id=\"media\">" + media + "</div>");
        }
        return html.toString();
    }

    protected void handleResult(String result) {
        RichMediaUtils.logDebug("HtmlParser", "onPostExecute result=" + result);

        // Both branches report isComplete as true and pass the result, possibly null, as resPath.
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
