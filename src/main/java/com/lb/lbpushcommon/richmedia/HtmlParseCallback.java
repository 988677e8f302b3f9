/*
 * Receives the page built by HtmlParseTask, or null, with its source URL.
 */
package com.lb.lbpushcommon.richmedia;

public interface HtmlParseCallback {
    void onHtmlParsed(boolean isComplete, String sourceUrl, String resPath);
}
