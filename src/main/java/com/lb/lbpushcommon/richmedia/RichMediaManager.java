/*
 * Prepares a push web view to play one rich-media push. initialize() resolves the push data,
 * installs the chrome and web clients, and fills a MediaInfo from the template location, the css
 * and js checks, the video data and the image list, stopping at the first failed check.
 * startPlayback() then runs the HtmlParseTask, whose callback loads the produced HTML under the
 * template base URL, and it also takes audio focus. A URL stack kept by the progress callback,
 * together with the web view's load state, drives back navigation and reloads. stopPlayback()
 * pauses the media, cancels parsing and blanks the page. initialize must return true before
 * startPlayback, because templateTask is only created on the success path.
 */
package com.lb.lbpushcommon.richmedia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lb.lbpushcommon.Attachment;
import com.lb.lbpushcommon.MediaFile;
import com.lb.lbpushcommon.PushContent;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushExtra;
import com.lb.lbpushcommon.PushUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * 富媒体播放类。含有可以加载、刷新html的逻辑。但是没有多媒体播放的操作。如启动播放等.
 */

public class RichMediaManager {

    private static final String TAG = "LbPushRichMedia";
    private String packageName;
    /**
     * History of visited URLs. onProgressChanged pushes each URL not already present, and
     * onBackPressed pops one entry per back step and peeks at the new top to decide whether to
     * schedule a reload.
     */
    private Stack<String> urlHistory = new Stack<String>();

    private PushWebViewClient webClient;
    private PushChromeClient chromeClient;
    private ReloadHandler reloadHandler = null;
    private LbPushWebView webView;
    /**
     * Set to true by onBackPressed when a back step lands on about:blank and a reload has been
     * scheduled.
     */
    private boolean reloadFirstPage = false;
    private MediaInfo mediaInfo;
    private String pushKey;
    private Context context;
    private HtmlParseTask templateTask;

    /**
     * 富媒体启动之后加载的HTML内容字符串
     */
    private String html;

    /**
     * Path of the playdone page relative to the push root, or "" when that file does not exist.
     */
    private String playAfterPage = "";
    private AudioFocusController audioController;

    private VideoInfo videoInfo;
    private PushData pushMessage;


    /**
     * 初始化富媒体控制器。
     *
     * @param context              上下文。
     * @param vrWebView            呈现富媒体播放的webView。
     * @param pushData             推送消息。
     * @param extractedMessagepath 消息文件目录。
     * @return true 如果初始化成功。否则返回false。
     */
    public boolean initialize(Context context, LbPushWebView vrWebView, PushData pushData, String extractedMessagepath) {

        // Starts false and only becomes true once the template's index.html is known to exist (or
        // the bundled asset template is used). Each later check can turn it back to false.
        boolean status = false;

        webView = vrWebView;
        this.context = context;
        // The anonymous subclass records every URL that makes progress and marks the load as done
        // when about:blank reaches 100%. It does not override handleBackPress.
        chromeClient = new PushChromeClient(webView) {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LoadStatus mLoaded = webView.getLoadState();
                RichMediaUtils.logDebug(TAG, "onProgressChanged progress=" + newProgress + ",mLoaded=" + mLoaded);
                String strUrl = view.getUrl();

                // Progress is ignored once the load state is EXIT, or while the view has no URL
                // yet.
                if (mLoaded != LoadStatus.LOAD_STATUS_EXIT && strUrl != null) {
                    if (!urlHistory.empty()) {
                        String strTopUrl = urlHistory.peek();
                        Log.i(TAG, "onProgressChanged strTopUrl=" + strTopUrl);
                        // Stack.search returns -1 only when the URL is absent, so each URL enters
                        // the stack once. Loading A, then B, then A again leaves [A, B] with B on
                        // top.
                        if (urlHistory.search(strUrl) == -1) {
                            urlHistory.push(strUrl);
                        }
                    } else {
                        urlHistory.push(strUrl);
                    }
                    String strHistory = view.getOriginalUrl();
                    String strNewTopUrl = urlHistory.peek();

                    String tip = "";
                    boolean bMayCanReload = false;
                    RichMediaUtils.logDebug(TAG, "onProgressChanged url=" + strUrl + ",history=" + strHistory + ",mLoaded=" + mLoaded
                            + ",strNewTopUrl=" + strNewTopUrl + ",bMayCanReload=" + bMayCanReload);
                    // Only a fully loaded about:blank moves an INIT or RELOAD state to DONE; any
                    // other state is left as it is.
                    if ((newProgress == 100) && strUrl.equals("about:blank")) {
                        if (mLoaded == LoadStatus.LOAD_STATUS_INIT || mLoaded == LoadStatus.LOAD_STATUS_RELOAD) {
                            webView.setLoadState(LoadStatus.LOAD_STATUS_DONE);
                        }
                    }

                    RichMediaUtils.logDebug(TAG, "onProgressChanged,mLoaded=" + webView.getLoadState() + tip + "history size=" + urlHistory.size());
                }
            }
        };
        packageName = context.getPackageName();
        // initialize the push message
        if (pushData == null) {
            // Without PushData, the message is parsed from the extracted message path. pushKey
            // keeps that same path.
            pushMessage = PushUtils.parsePushMessage(extractedMessagepath);
        } else {
            pushMessage = pushData;
        }

        // The base name is the tag's last path segment without its extension, e.g. tag "t/tpl.zip"
        // gives "tpl". It names the downloaded template folder and is the key PushWebViewClient
        // uses to recognise the template page.
        String baseName = RichMediaUtils.extractBaseName(pushMessage.getTag());
        webClient = new PushWebViewClient(context, webView, baseName, new ReloadHandler(this));

        pushKey = extractedMessagepath;

        // 清除所有缓存数据，保证加载最新文件
        webView.clearCache(true);
        // The clients are installed after the cache is cleared and before any content is loaded,
        // so the first load already goes through them.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先级高


        webView.setInitialScale(100);
        // 创建媒体信息实例
        mediaInfo = new MediaInfo();
        // 设置模板与HTML文件路径
        if (pushMessage.getTag().length() > 0) {
            // A non-empty tag points both the base URL and the template folder at
            // pushRoot/template/<base name>. An empty tag uses the bundled asset template instead,
            // and in that case htmlFile becomes an asset URL that java.io.File cannot resolve.
            mediaInfo.webViewBaseUrl = "file://" + RichMediaUtils.getPushRoot(context) + "/template" + "/" + baseName;
            mediaInfo.templateDir = RichMediaUtils.getPushRoot(context) + "/template" + "/" + baseName;
        } else {
            mediaInfo.webViewBaseUrl = "file:///android_asset/template";
            mediaInfo.templateDir = "file:///android_asset/template";
        }

        mediaInfo.htmlFile = mediaInfo.templateDir + "/index.html";

        // The existence check on index.html is made only for the downloaded template. The asset
        // case is accepted without a check and flagged as local.
        if (pushMessage.getTag().length() > 0) {
            File file = new File(mediaInfo.htmlFile);
            if (!file.exists()) {
                Log.w(TAG, "html not exist =" + mediaInfo.htmlFile);
            } else {
                status = true;
            }
        } else {
            status = true;
            mediaInfo.isLocal = true;
        }

        // The steps run in order, css, js, layout, theme, video, and each one runs only if every
        // earlier one passed. Any failure returns false and leaves templateTask null.
        if (status) {
            RichMediaUtils.logDebug(TAG, "mMediaInfo.mHtmlFile=" + mediaInfo.htmlFile + ",mMediaInfo.mWebViewBaseUrl=" + mediaInfo.webViewBaseUrl);
            // 初始化媒体文件
            status = checkCssFiles(pushMessage);
            if (!status) {
                Log.w(TAG, "css file not exist");
            } else {
                status = checkJsFiles(pushMessage);
                if (!status) {
                    Log.w(TAG, "js file not exist");
                } else {

                    applyLayout(pushMessage);

                    applyTheme(pushMessage);

                    // A false result means no media info was found, or the video file was missing
                    // or outside its folder. In that case images and the playdone page are not
                    // resolved.
                    status = buildVideoInfo(pushMessage);

                    if (status) {
                        prepareMedia(pushMessage);

                        buildImageList(pushMessage);

                        resolvePlayAfterPage(pushMessage);

                        // The web view and its client receive the same MediaInfo instance. The
                        // client needs it before the first onPageFinished.
                        webView.setMediaInfo(mediaInfo);
                        webClient.setMediaInfo(mediaInfo);

                        // The parse task reports back through loadCallback, which loads the
                        // resulting HTML into the web view.
                        this.templateTask = new HtmlParseTask(mediaInfo, this.context, "DEFAULT_MAIN", this.loadCallback);
                    }
                }
            }
        }
        return status;
    }

    /**
     * 开始播放富媒体。注意，播放的多媒体文件由{@link PushData}所指定。
     */
    public void startPlayback() {
        /*
         * load the push HTML into the web view
         */
        if (templateTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The task is started only when it is not already running. An AsyncTask instance can
            // execute only once, so startPlayback works once per initialize.
            templateTask.execute((Void) null);
        }

        // 请求音频焦点
        audioController = new AudioFocusController(context, mediaInfo, webView);
        // A new controller is made on each call, and stopPlayback abandons focus only on the
        // latest one.
        audioController.start();
    }

    /**
     * 获取alert消息播放完成之后的页面文件。
     *
     * @param pushMessage 收到的alert消息。
     */
    private void resolvePlayAfterPage(PushData pushMessage) {
        // Builds pushId/<media name of title>/message/playdone.html. For example, pushId 42 and
        // title "a/intro.mp4" give "42/intro/message/playdone.html", which is then checked under
        // the push root.
        String basePath = Long.toString(pushMessage.getPushId());
        String messagefileName = RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/message/";
        // 消息发完之后的页面
        playAfterPage = basePath + "/" + messagefileName + "playdone.html";
        PushUtils.logDebug(TAG, "mPlayAfterPage=" + playAfterPage);
        File file = new File(RichMediaUtils.getPushRoot(context) + "/" + playAfterPage);
        if (!file.exists()) {
            playAfterPage = "";
        }
    }

    /**
     * On success the parsed HTML is kept in html and loaded with the template base URL, so the
     * page's relative css, js and image paths resolve against the template folder. On failure the
     * blank asset page is shown.
     */
    private HtmlParseCallback loadCallback = new HtmlParseCallback() {

        @Override
        public void onHtmlParsed(boolean success, String message, String content) {
            if (success) {
                html = content;
                webView.loadDataWithBaseURL(mediaInfo.webViewBaseUrl, content, "text/html", "UTF8", null);
            } else {
                webView.loadUrl("file:///android_asset/blank.html");
            }
        }
    };

    /**
     * 重新加载播放的页面文件到{@link WebView}控件.
     */
    public void reloadPage() {

        // The state is set to RELOAD before loading, so onProgressChanged can move it to DONE. The
        // stored html is reused without parsing again.
        webView.setLoadState(LoadStatus.LOAD_STATUS_RELOAD);
        webView.loadDataWithBaseURL(mediaInfo.webViewBaseUrl, html, "text/html", "UTF8", null);
    }

    /**
     * 检查js文件是否都存在，后续播放时可能需要的文件
     *
     * @param pushMessage
     * @return
     */
    private boolean checkJsFiles(PushData pushMessage) {
        boolean result = true;

        ArrayList<String> jsFiles = pushMessage.getJsFiles();
        if (jsFiles != null) {
            int length = jsFiles.size();
            // Each listed name must resolve inside templateDir/js and must exist. The first
            // failure returns false at once, and any files already accepted stay in
            // mediaInfo.jsFiles; for example, "../x.js" fails the isInsideDir test.
            String jsDir = mediaInfo.templateDir + "/js";
            for (int i = 0; i < length; i++) {
                String jsFile = jsDir + "/" + jsFiles.get(i);
                File f = new File(jsFile);
                if (!isInsideDir(new File(jsDir), f) || !f.exists()) {
                    return false;
                } else {
                    mediaInfo.jsFiles.add(jsFile);
                }
            }
        }

        // With an empty tag (the asset template), push.js from pushRoot/template/js is also
        // required, and is appended after the listed files.
        if ((pushMessage.getTag().length() == 0) && result) {
            String jsFile = RichMediaUtils.getPushRoot(context) + "/template" + "/js/push.js";
            File f = new File(jsFile);
            if (f.exists()) {
                mediaInfo.jsFiles.add(jsFile);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 检查CSS文件是否存在
     *
     * @param pushMessage
     * @return
     */
    private boolean checkCssFiles(PushData pushMessage) {
        boolean result = true;

        ArrayList<String> cssFiles = pushMessage.getCssFiles();
        if (cssFiles != null) {
            int length = cssFiles.size();
            // Same rule as for js: each name must stay inside templateDir/css and must exist,
            // otherwise the method returns false at the first miss. A null list passes.
            String cssDir = mediaInfo.templateDir + "/css";
            for (int i = 0; i < length; i++) {
                String cssFile = cssDir + "/" + cssFiles.get(i);
                File f = new File(cssFile);
                if (!isInsideDir(new File(cssDir), f) || !f.exists()) {
                    return false;
                } else {
                    mediaInfo.cssFiles.add(cssFile);
                }
            }
        }
        return result;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // Canonical paths resolve ".." and links before the prefix test. The added separator
            // stops a sibling folder such as "css2" from matching "css", and also rejects the
            // folder itself. For example, /r/css/../a.css becomes /r/a.css, which does not start
            // with "/r/css/". An IOException counts as outside.
            return file.getCanonicalPath().startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 根据推送消息，应用屏幕方向横竖方向。该方法暂时未实现。
     *
     * @param pushMessage 收到的alert消息。
     */
    private void applyLayout(PushData pushMessage) {


    }

    private void applyTheme(PushData pushMessage) {

    }

    /**
     * 根据alert消息，构造播放视频的数据
     *
     * @param pushMessage 收到的alert消息。
     */
    private boolean buildVideoInfo(PushData pushMessage) {

        // The extra's media info wins; the content's is used only when the extra has none. That
        // choice also picks the folder layout: notification/video and notification/image for
        // content, message/video and message/ for the extra.
        boolean status = false;

        videoInfo = new VideoInfo();
        videoInfo.muted = false;

        String videoPath = "";
        String imagePath = "";

        String strFileName;
        String strMd5Name;
        long pushId = pushMessage.getPushId();
        PushExtra extra = pushMessage.getExtra();
        PushContent content = pushMessage.getContent();

        boolean fromNotification = false;

        com.lb.lbpushcommon.MediaInfo info = null;
        if (extra != null) {
            info = extra.getMediaInfo();
        }
        if (content != null && info == null) {
            info = content.getMediaInfo();
            fromNotification = true;
        }

        if (info == null) {
            return status;
        }

        if (fromNotification) {
            // A non-empty localPath is taken as the video path as is, with no existence or folder
            // check, and counts as success.
            if (info.localPath.length() > 0) {
                videoInfo.videoPath = info.localPath;
                status = true;
            } else {
                strFileName = info.fileName;
                String videoDir = RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId) + "/" + RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/notification/video";
                videoPath = videoDir + "/" + strFileName;
                videoInfo.videoPath = videoPath;
                // A file name from the message must stay inside the video folder and exist;
                // otherwise status is false, although videoPath is still recorded.
                if (isInsideDir(new File(videoDir), new File(videoPath)) && new File(videoPath).exists()) {
                    status = true;
                } else {
                    status = false;
                }
            }

            // An md5 value containing '/' is used directly as the poster path. Otherwise it is
            // treated as a file name in the notification image folder.
            if (info.md5.length() > 0) {
                strMd5Name = info.md5;
                if (strMd5Name.indexOf('/') >= 0) {
                    videoInfo.posterPath = strMd5Name;
                } else {
                    imagePath = RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId) + "/" + RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/notification/image/" + strMd5Name;
                    videoInfo.posterPath = imagePath;
                }
            }
        } else {
            if (info.localPath.length() > 0) {
                videoInfo.videoPath = info.localPath;
                status = true;
            } else {
                strFileName = info.fileName;
                String videoDir = RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId) + "/" + RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/message/video";
                videoPath = videoDir + "/" + strFileName;
                videoInfo.videoPath = videoPath;
                File file = new File(videoPath);
                if (isInsideDir(new File(videoDir), file) && file.exists()) {
                    status = true;
                } else {
                    status = false;
                }
            }

            if (info.md5.length() > 0) {
                strMd5Name = info.md5;
                if (strMd5Name.indexOf('/') >= 0) {
                    videoInfo.posterPath = strMd5Name;
                } else {
                    // In the message branch the poster sits directly under message/, with no image
                    // subfolder, unlike the notification branch.
                    imagePath = RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId) + "/" + RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/message/" + strMd5Name;
                    videoInfo.posterPath = imagePath;
                }
            }
        }

        RichMediaUtils.logDebug(TAG, "mVideoInfo.mStrVideoPath =" + videoInfo.videoPath + ",mVideoInfo.mStrVideoPoster=" + videoInfo.posterPath);
        if (!status) {
            Log.w(TAG, "video file is not exist");
        }

        // The video size is fixed at 100% by 100% whatever the message says.
        videoInfo.width = "100%";
        videoInfo.height = "100%";

        // Each attachment becomes a TimedPart with its size as timestamp, its name as label and
        // its path as url. The parts are then sorted ascending by timestamp, so sizes 30 and 10
        // end up in the order 10, 30.
        ArrayList<Attachment> attachments = info.attachments;
        if (attachments != null) {
            int extraSize = attachments.size();
            for (int j = 0; j < extraSize; j++) {
                Attachment detail = attachments.get(j);
                TimedPart temp = new TimedPart();
                temp.timestamp = detail.size;
                temp.label = detail.name;
                temp.url = detail.path;
                videoInfo.timedParts.add(temp);
            }
            Collections.sort(videoInfo.timedParts, new StartTimeComparator());
        }
        // Assigned even when status is false, so mediaInfo.videoInfo always holds the last built
        // attempt.
        mediaInfo.videoInfo = videoInfo;
        return status;
    }

    class StartTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object arg0, Object arg1) {
            TimedPart temp0 = (TimedPart) arg0;
            TimedPart temp1 = (TimedPart) arg1;
            // Uses comparisons instead of subtracting the two long timestamps, so no value can
            // overflow the int result. Equal timestamps compare as 0.
            if (temp0.timestamp > temp1.timestamp) {
                return 1;
            }
            if (temp0.timestamp == temp1.timestamp) {
                return 0;
            }
            return -1;
        }

    }

    /**
     * 准备多媒体文件。该方法实现为空。
     *
     * @param pushMessage 当前收到的alert消息。
     */
    private void prepareMedia(PushData pushMessage) {


    }

    /**
     * 根据alert消息构建媒体信息类对象，该对象会传递给js播放函数使用。
     *
     * @param pushMessage 当前收到的alert消息。
     */
    private void buildImageList(PushData pushMessage) {
        long pushId = pushMessage.getPushId();

        PushExtra extra = pushMessage.getExtra();
        if (extra != null) {
            ArrayList<MediaFile> files = extra.getMediaFiles();
            if (files != null) {
                for (int i = 0, size = files.size(); i < size; i++) {
                    MediaFile src = files.get(i);
                    String imageDir = RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId) + "/" + RichMediaUtils.getMediaName(pushMessage.getTitle()) + "/message/image";
                    String imagePath = imageDir + "/" + src.fileName;
                    if (!isInsideDir(new File(imageDir), new File(imagePath))) {
                        continue;
                    }
                    ImageEntry image = new ImageEntry();
                    image.url = "file://" + imagePath;
                    TimedPart part = new TimedPart();
                    // The timed part here carries the file's localPath as label and its md5 as
                    // url, not a time.
                    part.label = src.localPath;
                    part.url = src.md5;
                    image.timedPart = part;
                    mediaInfo.images.add(image);
                }
            }
        }
    }

    /**
     * 处理模板中的返回按钮事件
     *
     * @return
     */
    public boolean onBackPressed() {

        // The shown PushChromeClient returns false here, so control continues to the history
        // checks.
        if (chromeClient.handleBackPress()) {
            return true;
        }

        String url = webView.getUrl();
        String strHistory = webView.getOriginalUrl();
        RichMediaUtils.logDebug(TAG, "onBackPressed strUrl=" + url + ",strHistory=" + strHistory);

        if (webView.canGoBack()) {
            RichMediaUtils.logDebug(TAG, "webView.goBack() stack size=" + urlHistory.size());
            boolean mayBeCanReload = false;
            if (!urlHistory.isEmpty()) {
                // A reload is only considered when the stack holds at least two URLs and the
                // original URL is a real page, not about:blank. The top entry is popped either
                // way.
                if ((urlHistory.size() >= 2) && (strHistory != null) && !strHistory.equals("about:blank")) {
                    mayBeCanReload = true;
                }
                urlHistory.pop();
            }

            String strTopUrl = "";
            if (!urlHistory.isEmpty()) {
                strTopUrl = urlHistory.peek();
            }
            Log.i(TAG, "onBackPressed mLoaded=" + webView.getLoadState() + ",topurl=" + strTopUrl + ",mReloadFirstPage=" + reloadFirstPage + ",strHistory=" + strHistory);

            // Going back is refused only when both the current URL and the original URL are
            // about:blank. In that case, or with no history, false is returned to the caller.
            if (!url.equals("about:blank") || (strHistory == null) || !strHistory.equals("about:blank")) {
                // If the step lands on about:blank, the stored HTML is reloaded 100 ms later
                // through the handler, so the template page is shown again instead of the blank
                // entry.
                if (mayBeCanReload && strTopUrl.equals("about:blank")) {
                    reloadFirstPage = true;
                    // The handler is created lazily on the first reload and reused afterwards.
                    if (reloadHandler == null) {
                        reloadHandler = new ReloadHandler(this);
                    }
                    reloadHandler.sendEmptyMessageDelayed(ReloadHandler.MSG_LOAD, 100);
                }
                webView.goBack();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * 停止富媒体播放。
     *
     * @param needDismiss true如果需要隐藏富媒体播放控件。否则为false。
     */
    public void stopPlayback(boolean needDismiss) {

        // 取消音频焦点
        String strJs = RichMediaUtils.buildStopScript();
        RichMediaUtils.logDebug(TAG, "strJs = " + strJs);
        // Order matters here. Focus is released and parsing cancelled first, then the pause script
        // runs against the current page before the blank page replaces it, so the page's media
        // elements receive pause() before they are unloaded.
        if (audioController != null) {
            audioController.abandonFocus();
        }
        if (templateTask != null) {
            templateTask.cancel(true);
        }
        webView.loadUrl(strJs);
        webView.cancelPendingMessages();
        webView.onPause();
        // Prevent continued loading.
        webView.loadUrl("file:///android_asset/blank.html");

        if (needDismiss) {
            webView.setVisibility(View.GONE);
        }
    }
}
