/*
 * Keeps one shared instance plus static settings. init stores the application context and reads
 * the font size. updateFontSize maps the saved "font_size" index to a pixel size. loadContent
 * builds a full HTML page with inline CSS and script, then hands it to the WebView with the source
 * URL as base. Title, source and date are HTML-escaped. The content goes in as raw HTML, with its
 * img tags removed when images are off.
 */
package com.lb.news.webview;

import android.content.Context;
import android.text.Html;
import android.webkit.WebView;

import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;

/**
 * Builds the article page that NewsDetailsActivity shows: title, source and time, then the
 * content. Images open the photo screen and the source line opens the source page, through the
 * JsBridge that the screen adds as "Android". The font size (0-3) and night mode come from prefs,
 * and the page's script changes them while it is open.
 */
public class WebViewHelper {
    /**
     * Pixel sizes for indices 0-3; the page script reuses the same values under the keys s, m, l
     * and xl.
     */
    private static final int[] FONT_SIZES = {14, 16, 19, 22};
    private static final String DAY_COLORS = "background:#FFFFFF;color:#212121;";
    private static final String NIGHT_COLORS = "background:#1E1E1E;color:#B0B0B0;";
    private static WebViewHelper instance;
    private static Context appContext;
    /**
     * Medium size until init or updateFontSize reads the preference.
     */
    private static int fontSize = FONT_SIZES[1];

    public static WebViewHelper getInstance() {
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    public static void init(Context context) {
        // Keeps the application context so the static field holds no screen.
        appContext = context.getApplicationContext();
        updateFontSize(context);
    }

    public static void updateFontSize(Context context) {
        int index = PrefUtils.getIntOrDefault("font_size", 1);
        // Clamped so an out-of-range preference still picks a size. For example, 7 becomes 3
        // (22px) and -1 becomes 0 (14px).
        fontSize = FONT_SIZES[Math.max(0, Math.min(index, FONT_SIZES.length - 1))];
    }

    public void loadContent(WebView webView, String title, String content, String source, String sourceUrl, String publishedAt) {
        boolean night = PrefUtils.getBoolean2("night_mode");
        // Before init, appContext is null and images are always kept.
        boolean images = appContext == null || DeviceInfo.shouldLoadImages(appContext);
        String body = content == null ? "" : content;
        if (!images) {
            // The case-insensitive pattern removes each whole img tag with its attributes, such as
            // <IMG src="a.jpg">. The script then finds no images to bind.
            body = body.replaceAll("(?i)<img[^>]*>", "");
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{margin:12px;font-size:").append(fontSize).append("px;")
                .append(night ? NIGHT_COLORS : DAY_COLORS)
                .append("}img{max-width:100%;height:auto;}.meta{color:#888;font-size:0.8em;}</style>")
                .append("</head><body><h2>").append(escape(title)).append("</h2>")
                .append("<p class=\"meta\"><a id=\"source\">").append(escape(source)).append("</a> ")
                .append(escape(publishedAt)).append("</p>")
                .append("<div id=\"content\">").append(body).append("</div>")
                .append("<script>")
                .append("var imgs=document.querySelectorAll('#content img');")
                .append("for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){Android.displayImage(this.src);};}")
                .append("document.getElementById('source').onclick=function(){Android.callAndroidFuc_ViewSource(")
                .append(jsString(sourceUrl)).append(");};")
                // Called by the screen when the font size or day/night mode changes.
                .append("function callJsFuc_SetFontSize(s){document.body.style.fontSize={s:").append(FONT_SIZES[0])
                .append(",m:").append(FONT_SIZES[1]).append(",l:").append(FONT_SIZES[2]).append(",xl:").append(FONT_SIZES[3])
                .append("}[s]+'px';}")
                .append("function callJsFuc_SetDayMode(){document.body.style.cssText+='").append(DAY_COLORS).append("';}")
                .append("function callJsFuc_SetNightMode(){document.body.style.cssText+='").append(NIGHT_COLORS).append("';}")
                .append("</script></body></html>");
        // Using sourceUrl as the base lets relative image and link URLs in the content resolve
        // against the source site.
        webView.loadDataWithBaseURL(sourceUrl, html.toString(), "text/html", "utf-8", null);
    }

    private static String escape(String text) {
        // Null becomes an empty string, so a missing field leaves a blank spot instead of "null".
        return text == null ? "" : Html.escapeHtml(text);
    }

    private static String jsString(String text) {
        if (text == null) {
            return "''";
        }
        // Backslashes are doubled first, so the ones added for quotes are not doubled again. For
        // example, it's becomes 'it\'s'. Writing < as \x3c keeps a "</script>" inside the URL from
        // ending the script block.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c") + "'";
    }
}
