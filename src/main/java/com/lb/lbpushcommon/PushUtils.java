package com.lb.lbpushcommon;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.a.track.EventBuilder;
import com.a.track.TrackerHelper;
import com.lb.lbpushcommon.delete.AssetCopier;
import com.lb.lbpushcommon.resource.ResourceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    /**
     * Process-wide. Within this class it only changes the log prefix in logDebug.
     */
    private static boolean sdkMode = false;
    private static PushContent notiInfo = new PushContent();
    private static boolean initialized = false;

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        } else {
            // A null context gives false. Otherwise this is true whenever an active network is
            // reported, whatever its connection state.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            return info != null;
        }
    }

    public static void setSdkMode(boolean mode) {
        sdkMode = mode;
    }


    public static boolean isSdkMode() {
        return sdkMode;
    }

    public static boolean isPushForbidden(Context context) {

        // Only the exact string "true" counts. A missing key reads as "false".
        if ("true".equals(loadConfig(context, "pushforbid", "false"))) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isFirstLaunch(Context context) {

        String bFirst = loadConfig(context, "First Launch", "true");
        // Reports false while offline even on a real first launch. The stored flag is not touched,
        // so a later online call can still see true.
        boolean isNetwork = PushUtils.isNetworkConnected(context);
        return "true".equals(bFirst) && isNetwork;
    }


    public static boolean isDefaultConfig(Context context) {
        if ("true".equals(loadConfig(context, "default_config", "false"))) {
            return true;
        } else {
            return false;
        }

    }

    public static void setDefaultConfig(Context context) {
        saveConfig(context, "true", "default_config");
    }

    public static void setFirstLaunch(Context context, boolean bFirst) {
        String strFirst = "true";
        if (bFirst) {
            strFirst = "true";
        } else {
            strFirst = "false";
        }

        saveConfig(context, strFirst, "First Launch");
    }

    /**
     * Argument order is value, then key: saveConfig(context, "true", "default_config") stores
     * "true" under "default_config". apply() updates memory at once and writes to disk later.
     */
    private static void saveConfig(Context context, String strKey, String type) {
        SharedPreferences sp = context.getSharedPreferences("share_config",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(type, strKey);
        editor.apply();
    }

    /**
     * Every entry in "share_config" is a String. getString throws ClassCastException for a key
     * stored with another type.
     */
    private static String loadConfig(Context context, String type, String strDefault) {
        SharedPreferences sp = context.getSharedPreferences("share_config",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp.getString(type, strDefault);
    }

    public static String getServiceAddress(Context context) {
        String sa = loadConfig(context, "service_address", "");
        String str_address = "";
        AssetManager assetManager = context.getAssets();
        // A stored address takes precedence. The asset is read only when none is saved, and the
        // value found there is not saved back.
        if (sa.length() > 0) {
            PushUtils.logDebug("Utiles", "service_address=" + sa);
            return sa;
        }

        if (assetManager != null)
            str_address = AssetCopier.readText(context.getAssets(), "service_address.json");
        // Expected shape is {"service_config":{"service_address":"..."}}. A missing key gives "";
        // malformed JSON is logged and "" is returned.
        if (str_address.length() > 0) {
            try {
                JSONObject object = new JSONObject(str_address);
                if (object != null) {
                    JSONObject obj = object.getJSONObject("service_config");
                    sa = obj.optString("service_address");
                }

            } catch (JSONException jsone) {
                PushUtils.logDebug("Utiles", "get ServiceAddress JSON err :" + jsone.getMessage());
            }
        }

        return sa;
    }


    public static void saveServiceAddress(Context context, String serviceAddress) {
        saveConfig(context, serviceAddress, "service_address");
    }

    public static void saveDeviceToken(Context context, String strDeviceToken) {
        saveConfig(context, strDeviceToken, "Device_Token");
    }

    public static String getDeviceToken(Context context) {
        return loadConfig(context, "Device_Token", "");
    }

    public static void saveTokenSuccess(Context context, String tokenSuccess) {
        saveConfig(context, tokenSuccess, "token_success");
    }

    public static boolean isTokenSuccess(Context context) {
        if ("true".equals(loadConfig(context, "token_success", "false"))) {
            return true;
        } else {
            return false;
        }
    }


    public static void setPushForbidden(Context context, boolean bForbidden) {
        saveConfig(context, String.valueOf(bForbidden), "pushforbid");
    }

    public static void saveServicePkgName(Context context, String strPkgName) {
        saveConfig(context, strPkgName, "service_pkg_name");
    }

    public static String getServicePkgName(Context context) {
        // This package is returned when none has been saved.
        return loadConfig(context, "service_pkg_name", "com.lb.lbpushapp");
    }

    public static void logDebug(String tag, String content) {
        if (sdkMode) {
            Log.d(tag, "====sdk====" + content);
        } else {
            Log.d(tag, content);
        }
    }

    /**
     * parse the push message json
     *
     * @param strInfoArr json text holding a "pushmsg" object
     * @return the parsed push, or null on error
     */
    public static PushData parsePushMessage(String strInfoArr) {

        // Returns null when "pushmsg" is absent or any exception escapes, such as invalid JSON, a
        // non-array "imgarr" or a non-object array element. Errors inside cssinfo, jsinfo and
        // videoinfo are logged there and do not abort the parse.
        PushData pushData = new PushData();
        PushContent content = new PushContent();
        PushExtra extraData = new PushExtra();

        try {
            JSONObject jsonObjects = new JSONObject(strInfoArr);
            JSONObject obj = jsonObjects.optJSONObject("pushmsg");

            if (obj == null) {
                return null;
            }


            if (obj.has("cssinfo")) {
                JSONObject cssJson = obj.optJSONObject("cssinfo");
                PushUtils.logDebug("Utiles", "cssJson=" + cssJson);
                parseCssInfo(pushData, cssJson);
            }
            if (obj.has("jsinfo")) {
                JSONObject jsJson = obj.optJSONObject("jsinfo");
                PushUtils.logDebug("Utiles", "jsJson=" + jsJson);
                parseJsInfo(pushData, jsJson);
            }


            JSONObject noti = obj.optJSONObject("noti");
            JSONObject app = obj.optJSONObject("app");

            if (noti != null) {

                // Each setter receives the JSON key written beside it, not the key its name
                // suggests. The rest of this class reads the values back through those getters:
                // getUrl() returns "component", and getTimeStamp() returns "notiid". Keep each key
                // and setter pair in step with those readers.
                content.setMediaType(noti.optInt("notitype", 0))
                        .setTitle(noti.optString("title", ""))
                        .setDescription(noti.optString("content", ""))
                        .setSoundFlag(noti.optInt("vibrate", 0))
                        .setVibrateFlag(noti.optInt("sound", 0))
                        .setImagePath(noti.optString("uri", ""))
                        .setUrl(noti.optString("component", ""))
                        .setMimeType(noti.optString("videouri", ""))
                        .setButtonType(noti.optInt("buttontype", 0))
                        .setFileName(noti.optString("ticker", ""))
                        .setCategory(noti.optString("customdata", ""))
                        .setTimeStamp(noti.optLong("notiid", 0L))
                        .setDuration(noti.optInt("delayidle", 0))
                        .setLayoutStyle(noti.optInt("displaytype", 0));//0 表示normaltype, 不设置该字段,则默认0
                //imgarr json array
                if (noti.has("imgarr")) {
                    // This cast throws if "imgarr" is not an array, which makes the whole method
                    // return null. An error in one image drops the entire push.
                    JSONArray imgarr = (JSONArray) noti.get("imgarr");
                    if (imgarr != null) {
                        for (int i = 0; i < imgarr.length(); ++i) {
                            content.addMediaFile(parseImageInfo((JSONObject) imgarr.get(i)));
                        }
                    }
                }

                //videoinfo json
                JSONObject videoinfo = noti.optJSONObject("videoinfo");
                if (videoinfo != null) {
                    MediaInfo videoInfo = parseVideoInfo(videoinfo);
                    if (videoInfo != null) {
                        content.setMediaInfo(videoInfo);
                    }
                }
                pushData.setContent(content);
            }

            if (app != null) {
                // 获取app数据

                extraData.setPushType(app.optInt("apptype", 0));
                extraData.setTitle(app.optString("atitle", "")); //atitle
                extraData.setContent(app.optString("acontent", "")); //acontent
                extraData.setNotifyId(app.optInt("abuttontype", 0)); //abuttontype
                extraData.setShowMode(app.optInt("abanbutton", 0));
                extraData.setPriority(app.optInt("abanposition", 0));
                extraData.setButtonFlag(app.optInt("abanfork", 0));
                extraData.setIconUrl(app.optString("appjson", ""));
                extraData.setImageUrl(app.optString("acomponent", ""));
                extraData.setPackageName(app.optString("auri", ""));
                extraData.setLinkUrl(app.optString("apicuri", ""));
                extraData.setTimestamp(app.optLong("messageid", 0L));
                extraData.setUri(app.optString("update", ""));

                //imgarr json array
                if (app.has("imgarr")) {
                    JSONArray imgarr = (JSONArray) app.get("imgarr");
                    if (imgarr != null) {
                        for (int i = 0; i < imgarr.length(); ++i) {
                            extraData.addMediaFile(parseImageInfo((JSONObject) imgarr.get(i)));
                        }
                    }
                }

                //videoinfo json
                JSONObject videoinfo = app.optJSONObject("videoinfo");
                if (videoinfo != null) {
                    MediaInfo videoInfo = parseVideoInfo(videoinfo);
                    if (videoInfo != null) {
                        extraData.setMediaInfo(videoInfo);
                    }
                }
                PushUtils.logDebug("Utiles", "set appinfo ");
                pushData.setExtra(extraData);
            }

            pushData.setMsgId(obj.optLong("pasttime", 0L));
            pushData.setPushType(obj.optInt("onlywifi", 0));//onlywifi
            pushData.setPushId(obj.optLong("pushid", 0L)); //pushid
            pushData.setFlag(obj.optInt("pushtype", 0));//pushtype
            pushData.setExpireTime(obj.optLong("sendtime", 0L));//sendtime
            pushData.setStyle(obj.optInt("system", 0)); //system



            //get template information
            JSONObject mJsonTemplate = obj.optJSONObject("templateinfo");
            PushUtils.logDebug("Utiles", "templateInfo=" + mJsonTemplate);
            if (mJsonTemplate != null) {
                pushData.setTag(mJsonTemplate.optString("templateid", "")); //templateid
                pushData.setDetail(mJsonTemplate.optString("md5", "")); //md5
            }

            //mediafile
            JSONObject mJsonMediaFile = obj.optJSONObject("mediafile");
            PushUtils.logDebug("Utiles", "mediaFile=" + mJsonMediaFile);
            if (mJsonMediaFile != null) {
                pushData.setTitle(mJsonMediaFile.optString("mediaurl", "")); //mediaurl
                pushData.setSummary(mJsonMediaFile.optString("md5", ""));//md5
            }


        } catch (Exception e) {
            pushData = null;
            Log.e("Utiles", "JSONToPush e=" + e.toString());
        }

        if (pushData != null) {
            // The raw JSON is kept only when parsing succeeds. buildLaunchIntent forwards it as
            // "push_json".
            pushData.setExtraJson(strInfoArr);
        }

        return pushData;
    }


    /**
     * parse Css info
     */
    public static void parseCssInfo(PushData pushData, JSONObject cssInfo) {
        // Appends one name per "cssarr" entry, and an entry without "cssname" adds "". Null input
        // does nothing. A missing array or a bad entry is logged, keeping the names added before
        // it.
        if (cssInfo == null) {
            return;
        }
        try {
            //cssJsonArray=[{"cssname":"gb8s1h32es"}]; cssJsonArray is a JSONArray
            JSONArray cssJsonArray = (JSONArray) cssInfo.get("cssarr");
            if (cssJsonArray != null) {
                for (int i = 0; i < cssJsonArray.length(); i++) {
                    //{"cssname":"gb8s1h32es"} is a JSONObject
                    JSONObject cssJson = (JSONObject) cssJsonArray.get(i);
                    String cssName = cssJson.optString("cssname", "");
                    pushData.addCssFile(cssName);
                }
            }
        } catch (JSONException e) {
            Log.e("Utiles", "parseCssInfo je=" + e.toString());
        } catch (Exception e) {
            Log.e("Utiles", "parseCssInfo e=" + e.toString());
        }
    }

    /**
     * parse Js info
     */
    public static void parseJsInfo(PushData pushData, JSONObject jsInfo) {
        // Same rules as parseCssInfo, for "jsarr" and "jsname".
        if (jsInfo == null) {
            return;
        }
        try {
            //jsArray=[{"jsname":"gb8s1h32es"}]; jsJsonArray is a JSONArray
            JSONArray jsJsonArray = (JSONArray) jsInfo.get("jsarr");
            if (jsJsonArray != null) {
                for (int i = 0; i < jsJsonArray.length(); i++) {
                    //{"jsname":"gb8s1h32es"} is a JSONObject
                    JSONObject jsJson = (JSONObject) jsJsonArray.get(i);
                    String jsName = jsJson.optString("jsname", "");
                    pushData.addJsFile(jsName);
                }
            }
        } catch (JSONException je) {
            Log.e("Utiles", "parseJsInfo je=" + je.toString());
        } catch (Exception e) {
            Log.e("Utiles", "parseJsInfo e=" + e.toString());
        }
    }

    /**
     * parse Image Info
     */
    public static MediaFile parseImageInfo(JSONObject pushImage) {

        // pushImage must be non-null. Absent keys become "".
        MediaFile pushImageInfo = new MediaFile();

        pushImageInfo.name = pushImage.optString("imgid", "");//imgid
        pushImageInfo.fileName = pushImage.optString("medianame", "");//medianame
        pushImageInfo.url = pushImage.optString("imgloctype", "");//imgloctype
        pushImageInfo.md5 = pushImage.optString("clickevt", "");//clickevt
        pushImageInfo.localPath = pushImage.optString("clicktype", "");//clicktype

        PushUtils.logDebug("Utiles", " pushImageInfo.mStrImgName=" + pushImageInfo.fileName);

        return pushImageInfo;
    }

    /**
     * get the Video info from json
     */
    public static MediaInfo parseVideoInfo(JSONObject pushVideo) {

        // Once created, the MediaInfo is returned even after an error, filled up to the failing
        // field. attachments stays null when there is no "clickinfoarr"; a missing duration becomes
        // -1.
        MediaInfo pushVideoInfo = null;
        try {

            pushVideoInfo = new MediaInfo();
            pushVideoInfo.fileName = pushVideo.optString("medianame", "");//medianame
            pushVideoInfo.width = pushVideo.optString("width", "");//width
            pushVideoInfo.height = pushVideo.optString("height", "");//height
            pushVideoInfo.localPath = pushVideo.optString("videourl", "");//videourl
            pushVideoInfo.md5 = pushVideo.optString("poster", "");//poster

            PushUtils.logDebug("Utiles", " pushVideoInfo.mStrVideoName=" + pushVideoInfo.fileName);

            if (pushVideo.has("clickinfoarr")) {
                JSONArray clicks = (JSONArray) pushVideo.get("clickinfoarr");
                if (clicks != null) {
                    for (int i = 0; i < clicks.length(); i++) {
                        Attachment clickInfo = new Attachment();
                        JSONObject clickInfoObject = (JSONObject) clicks.get(i);
                        clickInfo.size = clickInfoObject.optLong("duration", -1L);//duration
                        clickInfo.name = clickInfoObject.optString("clicktype", "");//clicktype
                        clickInfo.path = clickInfoObject.optString("clickevt", "");//clickevt
                        if (pushVideoInfo.attachments == null) {
                            pushVideoInfo.attachments = new ArrayList<>();
                        }
                        pushVideoInfo.attachments.add(clickInfo);
                    }
                }
            }
        } catch (JSONException je) {
            Log.e("Utiles", "PushVideoInfo je=" + je.toString());
        } catch (Exception e) {
            Log.e("Utiles", "PushVideoInfo e=" + e.toString());
        }

        return pushVideoInfo;
    }

    /**
     * get the pending intent for the buttons
     *
     * @param buttonType the button type is you want to show
     * @return PendingIntent
     */
    public static PendingIntent buildButtonIntent(Context context, String strAction, int buttonType, PushData pushData) {

        // The push must carry a content part (a "noti" object), since getContent() is dereferenced
        // without a check.
        Intent broadcastIntent = new Intent(strAction);
        long pastTime = PushUtils.sameLong(pushData.getMsgId());
        String uri = pushData.getContent().getImagePath();
        String packagename = "";
        String comName = pushData.getContent().getUrl();
        String custom = pushData.getContent().getCategory();
        String mediaurl = pushData.getTitle();
        long pushId = pushData.getPushId();
        long notiID = pushData.getContent().getTimeStamp();

        String clsname = "";
        // Only the first "/" splits. "com.a.b/com.a.b.Main" gives package "com.a.b" and class
        // "com.a.b.Main". With no "/", the whole string is the package and the class is "".
        if (comName.contains("/")) {
            packagename = comName.substring(0, comName.indexOf("/"));
            clsname = comName.substring(comName.indexOf("/") + 1, comName.length());

        } else {
            packagename = comName;
        }

        broadcastIntent.putExtra("uri", uri);
        broadcastIntent.putExtra("pushid", pushId);
        broadcastIntent.putExtra("pasttime", pastTime);
        broadcastIntent.putExtra("buttontype", buttonType);
        broadcastIntent.putExtra("customdata", custom);
        broadcastIntent.putExtra("notiid", notiID);
        broadcastIntent.putExtra("compkgname", packagename);
        broadcastIntent.putExtra("comclsname", clsname);
        broadcastIntent.putExtra("mediaurl", mediaurl);

        PushUtils.logDebug("Utiles",
                "pushid="+pushId+",,uri="+uri+",,,pasttime="+pastTime+",,,buttontype+"+buttonType+
                         ",,,notiID="+notiID+",packagename="+packagename);

        // The long pushId is cast to int for the request code, so pushes whose ids share the low
        // 32 bits share one PendingIntent. With the same action and request code,
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent and replaces its extras, so the
        // newest call's extras win.
        return PendingIntent.getBroadcast(context, (int) pushId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * get the pending intent for the notification
     *
     * @return PendingIntent
     */
    public static PendingIntent buildNotifyIntent(Context context, String strAction, PushData pushData) {


        long pastTime = PushUtils.sameLong(pushData.getMsgId());
        String comName = pushData.getContent().getUrl();
        long pushId = pushData.getPushId();
        long notiID = pushData.getContent().getTimeStamp();
        int buttonType = pushData.getContent().getButtonType();
        String packagename = "";
        String custom = pushData.getContent().getCategory();
        String uri = pushData.getContent().getImagePath();
        String mediaUrl = pushData.getTitle();
        Intent notifyIntent = new Intent(strAction);
        String clsname = "";

        //compkgname=com.xx.xx/com.xx.xxx.Application

        if (comName.contains("/")) {
            packagename = comName.substring(0, comName.indexOf("/"));
            clsname = comName.substring(comName.indexOf("/") + 1, comName.length());

        } else {
            packagename = comName;
        }


        notifyIntent.putExtra("uri", uri);
        notifyIntent.putExtra("pushid", pushId);
        notifyIntent.putExtra("pasttime", pastTime);
        notifyIntent.putExtra("buttontype", buttonType);
        // Unlike buildButtonIntent, customdata is left out when empty, so the receiver finds no
        // extra rather than "".
        if (custom != null && custom.length() > 0) {
            notifyIntent.putExtra("customdata", custom);
        }
        notifyIntent.putExtra("notiid", notiID);
        notifyIntent.putExtra("compkgname", packagename);
        notifyIntent.putExtra("comclsname", clsname);
        notifyIntent.putExtra("mediaurl", mediaUrl);

        PushUtils.logDebug("Utiles",
                "pushid="+pushId+",,uri="+uri+",,,pasttime="+pastTime+",,,buttontype+"+buttonType+
                        ",,,notiID="+notiID+",packagename="+packagename);

        // Same request-code rule as buildButtonIntent. If both are built with the same action for
        // one push, they are the same PendingIntent and the later call's extras replace the
        // earlier ones.
        return PendingIntent.getBroadcast(context, (int) pushId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * for check App on top or not
     *
     * @param strApp  package name to compare with the top activity's package
     * @return true or false
     */
    public static boolean isAppOnTop(Context context, String strApp) {
        ComponentName componentInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception, for example from an empty task list, leaves componentInfo null, so
            // the result is false. Only the top task's package is compared.
            componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (componentInfo != null) {
            PushUtils.logDebug("Utiles", "strApp=" + strApp + ",componentInfo" + componentInfo.toString());
            return strApp != null && strApp.equals(componentInfo.getPackageName());
        }
        return false;
    }

    public static int compareDates(long timeA, long timeB) {
        int nRet = 0;

        try {
            // Compares calendar days in the default time zone and ignores the time of day: 23:59
            // on one day against 00:01 the next gives -1. Any error returns 0, the same as equal
            // days.
            SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String strSendtime = formats.format(new Date(timeA));
            String expiretime = formats.format(new Date(timeB));

            Date sendDate = java.sql.Date.valueOf(strSendtime);
            Date expireDate = java.sql.Date.valueOf(expiretime);

            if (sendDate.after(expireDate)) {
                nRet = 1;
            } else if (java.sql.Date.valueOf(strSendtime).equals(java.sql.Date.valueOf(expiretime))) {
                nRet = 0;
            } else {
                nRet = -1;
            }

        } catch (Exception e) {
            Log.e("Utiles", "DateCompareWithMillSeconds ex=" + e.toString());
        }

        return nRet;
    }

    /**
     * check current is wifi or not
     *
     * @param context current Context
     * @return result
     */
    public static boolean isWifiConnected(Context context) {
        // context must be non-null, unlike isNetworkConnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * get the pkg name by component name
     */
    public static String getComponentPackage(PushData pushExtra) {

        // Order of precedence: the package before "/" in the noti component, then the same in the
        // app component, then the whole noti component, then the whole app component, otherwise
        // "". With noti "" and app "com.x/com.x.Main", the result is "com.x".
        String strComponent = "";
        String appComponent = "";
        if (pushExtra.getContent() != null) {
            strComponent = pushExtra.getContent().getUrl();
        }

        if (pushExtra.getExtra() != null) {
            // The app component is the "acomponent" key, held through setImageUrl.
            appComponent = pushExtra.getExtra().getImageUrl();
        }


        PushUtils.logDebug("Utiles", "strComponent=" + strComponent);
        PushUtils.logDebug("Utiles", "appComponent=" + appComponent);

        String packageName = "";

        if (strComponent.contains("/")) {
            packageName = strComponent.substring(0, strComponent.indexOf("/"));

        }

        if (packageName.length() == 0) {
            if (appComponent.contains("/")) {
                packageName = appComponent.substring(0, appComponent.indexOf("/"));
            }
        }

        if (packageName.length() == 0) {
            if (strComponent.length() != 0) {
                return strComponent;
            } else if (appComponent.length() != 0) {
                return appComponent;
            }
        }


        return packageName;
    }

    /**
     * check if the push carries a component in its noti or app part
     */
    public static boolean hasPackageName(PushData pushData) {

        // True when either the noti component or the app component is non-empty. pushData must be
        // non-null.
        boolean bRet = false;
        boolean hasNoti = false;
        boolean hasApp = false;

        PushUtils.logDebug("Utiles", "checkPackageName");

        PushContent notiData = pushData.getContent();
        PushExtra appData = pushData.getExtra();

        if (notiData != null) {
            String comName = notiData.getUrl();
            if (comName != null && comName.length() > 0) {
                hasNoti = true;
            }
        }

        if (appData != null) {
            String component = appData.getImageUrl();

            if (component != null && component.length() > 0) {
                hasApp = true;
            }
        }

        if (hasApp || hasNoti) {
            bRet = true;
        }

        return bRet;

    }

    /**
     * 设置每天一次的闹钟广播,用于每天时间变化以后检查时间变化以后是否还需要广播
     *
     * @param context 当前Context对象
     * @param strtime 格式 24小时,时钟值范围从 00 --- 23,分钟值从 00 ---59。如 18:20
     */
    public static void setDailyAlarm(Context context, String strtime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        Log.i("Utiles", "timepoint=" + strtime);
        // strtime must be non-null, because isValidTime hands it to a regex matcher. Anything not
        // in HH:mm form falls back to 08:00.
        if (!isValidTime(strtime)) {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
        } else {
            try {
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strtime.substring(0, strtime.indexOf(":"))));
                calendar.set(Calendar.MINUTE, Integer.parseInt(strtime.substring(strtime.indexOf(":") + 1, strtime.length())));

            } catch (Exception e) {
                Log.e("Utiles", "setAlarm =" + e.toString());
            }
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent();
        intent.setAction("com.lb.lbpush.CONFIG");
        // The fixed request code and action make every call replace the alarm already scheduled
        // rather than add a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1314, intent, 0x08000000);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // One full day is always added, so the alarm fires tomorrow even if today's time is
            // still ahead. At 07:00 with "18:20", it fires at 18:20 tomorrow. The alarm fires
            // once; nothing here repeats it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // From KITKAT on, set() is inexact, so setExact keeps the chosen minute.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /**
     * minutes since midnight of the given time, e.g. 08:30 gives 8 * 60 + 30
     *
     * @param cTime time in milliseconds
     */
    private static int getMinutesOfDay(long cTime) {

        // Formats in the default time zone, so the range check uses local wall-clock time.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
      /* convert long dateValue to date format  */
        String strtime = format.format(new Date(cTime));

        return parseMinutes(strtime);
    }

    /**
     * Returns minutes since midnight for "H:m" text. Input without exactly two ":"-separated
     * parts, or with non-numeric parts, gives 0, which cannot be told apart from "00:00". Input
     * must be non-null.
     */
    private static int parseMinutes(String nCTime) {

        int cTime = 0;
        if (nCTime.contains(":")) {
            String str[] = nCTime.split(":");
            if (str.length == 2) {
                try {
                    // "18:20" gives 18 * 60 + 20 = 1100.
                    cTime = Integer.parseInt(str[0]) * 60 + Integer.parseInt(str[1]);
                } catch (Exception e) {
                    Log.e("Utiles", "getTimeInteger ex=" + e.toString());
                    cTime = 0;
                }
            }
            PushUtils.logDebug("Utiles", "cTime=" + cTime);

        }

        return cTime;
    }

    public static ComponentInfo getTimeConfig(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // With nothing saved, the result is "", "" and 0.
        ComponentInfo data = new ComponentInfo();
        data.fromTime = prefs.getString("from", "");
        data.toTime = prefs.getString("to", "");
        data.updateTime = prefs.getLong("utime", 0);

        return data;
    }

    /**
     * compare startTime with the currentTime
     *
     * @param currentTime    current time
     * @param compontentInfo componont information to get time form
     * @return true if the current time lies inside the configured range
     */
    public static boolean isInTimeRange(long currentTime, ComponentInfo compontentInfo) {
        boolean bCompare = false;
        PushUtils.logDebug("Utiles", "startTimeCompareWithCurrent");
        // Empty or unparsable bounds become 0. An unset config (both "") therefore matches only
        // the minute 00:00.
        int mStrTime = parseMinutes(compontentInfo.fromTime);
        int cTime = getMinutesOfDay(currentTime);
        int eTime = parseMinutes(compontentInfo.toTime);

        // Same-day range with inclusive bounds: from 09:00 (540) to 18:00 (1080) accepts 540
        // through 1080.
        if (mStrTime <= eTime) {
            if (cTime < mStrTime || cTime > eTime) {
                bCompare = false;
            } else {
                bCompare = true;
            }
        } else {
            // The range wraps past midnight. From 22:00 (1320) to 06:00 (360), 23:30 (1410) and
            // 05:00 (300) are inside, but 12:00 (720) is not.
            if (cTime >= mStrTime || cTime <= eTime) {
                bCompare = true;
            } else {
                bCompare = false;
            }
        }

        return bCompare;
    }

    /**
     * get the versionName of current App
     */
    public static String getVersionName(Context currentContext) {
        String versionName = "";

        PackageManager pm = currentContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(currentContext.getPackageName(), 0);

            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Utiles", e.getMessage());
        }
        return versionName;
    }

    public static long sameLong(long nOrigValue) {
        return nOrigValue;
    }

    public static boolean saveTimeConfig(final JSONObject configData, Context context, boolean send) {

        boolean bResult = false;

        long uTime;
        String mstime = configData.optString("from", "");
        String etime = configData.optString("to", "");


        // Only the length is checked; isValidTime is not applied. A value such as "ab:cd" is
        // stored and later reads back as 0 minutes. When the check fails, nothing is written.
        if (mstime == null || etime == null ||
                mstime.length() != 5 || etime.length() != 5) {
            return false;
        } else {
            uTime = System.currentTimeMillis();
            //获取到当前时间,自1970 年1月1日 到现在为止经历的毫秒数

            PushUtils.logDebug("Utiles", "mstime=" + mstime + ",etime=" + etime + ",,mUtime=" + uTime);
            bResult = true;
        }


        // These keys go to the "config" file, separate from "share_config"; getTimeConfig reads
        // them back.
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("from", mstime);
        editor.putString("to", etime);

        // utime is 0 when send is false; otherwise it records the time of this save.
        if (!send)
            editor.putLong("utime", 0L);
        else
            editor.putLong("utime", uTime);

        editor.apply();

        return bResult;
    }

    /**
     * 判断时间是否合法
     *
     * @param time 时间字符串
     */

    public static boolean isValidTime(String time) {

        // A two-digit hour is required. "08:30" and "23:59" match, while "8:30" and "24:00" do
        // not. A null time throws.
        String pattern = "^(0\\d{1}|1\\d{1}|2[0-3]):([0-5]\\d{1})$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(time);
        return m.matches();
    }

    /**
     * check package is install or not
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        boolean installed = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, and those
            // count as installed here.
            if (context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }


    /**
     * start Update Service
     */
    public static boolean startUpdateService(Context context, PushData pushData, String cmpName) {

        boolean startSuccess = false;

        if (pushData.getExtra() != null) {
            int type = pushData.getExtra().getPushType();
            // Acts only for an extra of type 6, a cmpName of exactly "com.system.update.service",
            // and a non-empty "update" value (held through setUri). The service is addressed by
            // explicit component.
            if (type == 6) {
                String strUrl = pushData.getExtra().getUri();
                if ("com.system.update.service".equals(cmpName) && strUrl.length() > 0) {
                    Intent updateService = new Intent();
                    updateService.setAction("push_update_apps");
                    updateService.setComponent(new ComponentName("com.system.update.service",
                            "com.obvitix.bl.service.UpdateService")
                    );
                    updateService.putExtra("push_start_update", strUrl);
                    context.startService(updateService);
                    startSuccess = true;
                }
            }

        }

        PushUtils.logDebug("Utiles", "startSuccess=" + startSuccess);
        return startSuccess;
    }

    public static boolean isValidType(int type) {

        boolean bRet = false;

        // Only 1 and 2 are valid. 0 and every other value give false.
        switch (type) {
            case 0:
                break;
            case 1:
            case 2:
                bRet = true;
                break;
        }

        return bRet;
    }

    public static boolean isDigits(String strDigits) {
        // "*" allows zero digits, so "" returns true.
        String pattern = "[0-9]*";
        return Pattern.compile(pattern).matcher(strDigits).matches();
    }

    /**
     * get the pending intent that launches the App
     *
     * @return PendingIntent
     */
    public static PendingIntent buildLaunchIntent(final Context context, String strAction, PushData appData) {

        Intent launchIntent = new Intent(strAction);

        long pushID = appData.getPushId();
        long notiID = appData.getContent().getTimeStamp();
        launchIntent.putExtra("pushid", pushID);
        launchIntent.putExtra("notiid", notiID);

        int nStyle = appData.getStyle();
        // A style ("system" key) of 0 targets the push's own component package; any other value
        // targets the saved service package. The class is the same in both cases.
        if (nStyle == 0) {
            launchIntent.putExtra("compkgname", getComponentPackage(appData));
            launchIntent.putExtra("comclsname", "com.lb.lbpushcommon.ui.PushMainActivity");
        } else {
            launchIntent.putExtra("compkgname", getServicePkgName(context));
            launchIntent.putExtra("comclsname", "com.lb.lbpushcommon.ui.PushMainActivity");
        }

        launchIntent.putExtra("push_json", appData.getExtraJson());
        // Same (int) pushId request code as the button and notify intents, so one action per push
        // gives one shared PendingIntent whose extras the last call sets.
        return PendingIntent.getBroadcast(context, (int) appData.getPushId(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


    }


    /**
     * display width in px, less 16dp
     */

    public static int getDisplayWidth(Context context) {

        Display display = ((WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
        float nViewWidth = 16;
        // Width in px minus 16dp, truncated: 1080 px at density 3.0 gives 1080 - 48 = 1032.
        return (int) ((display.getWidth() - (PushUtils.getDisplayDensity(context) * nViewWidth)));

    }

    public static float getDisplayDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static Bitmap overlayBitmap(Bitmap bitmap, final Bitmap overlay, int width, int height) {
        Bitmap newBitmap = null;

        // A null base bitmap yields null. overlay must be non-null.
        if (bitmap != null) {
            bitmap = PushUtils.scaleBitmap(bitmap, width, height);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            int ws = overlay.getWidth();
            int hs = overlay.getHeight();

            newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(newBitmap);

            canvas.drawBitmap(bitmap, 0, 0, null);
            // The overlay is centred. One larger than the scaled base gets a negative offset and
            // is clipped. A 40x40 overlay on 200x100 is drawn at (80, 30).
            canvas.drawBitmap(overlay, (w - ws) / 2, (h - hs) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return newBitmap;
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {

        Bitmap mBitmap = null;

        // Scales to exactly width x height with filtering, ignoring the aspect ratio.
        mBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        PushUtils.logDebug("Utiles", "oldbitmap width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight() +
                "new bitmap width=" + mBitmap.getWidth() + ",,height=" + mBitmap.getHeight());

        return mBitmap;
    }

    public static String getClientId(Context context) {
        String clientId = TrackerHelper.getClientId(context);
        PushUtils.logDebug("Utiles","clientId="+clientId);
        // The tracker's "unknow" placeholder is mapped to "", so callers only need to test for
        // empty.
        if("unknow".equals(clientId)) {
            return "";
        } else {
            return clientId;
        }
    }



    /**
     * to send event
     */
    public static void sendVideoReport(Context context) {

        String vtr = "push.video.rp";
        String brir = "J";

        int nWidth = getDisplayWidth(context);
        int nBigHeight = (int) (getDisplayDensity(context) *256);
        int nSmallHeight = (int) (getDisplayDensity(context) *192);
        // Builds "bigHeight*width--smallHeight*width" in px. At density 3 with width 1032, this
        // gives "768*1032--576*1032".
        StringBuilder sb = new StringBuilder();
        sb.append(nBigHeight);
        sb.append("*");
        sb.append(nWidth);
        sb.append("--");
        sb.append(nSmallHeight);
        sb.append("*");
        sb.append(nWidth);

        new EventBuilder(context.getApplicationContext(), brir)
                .setAction(vtr)
                .setTimestamp()
                .put("videorp", sb.toString())
                .send();

    }


    /**
     * ts is only logged. The sent event carries the time set by setTimestamp().
     */
    private static void sendStatEvent(final Context context,
                                      final String type,
                                      final String act,
                                      final long ts,
                                      final long pushid,
                                      final long ntfid,
                                      final long messageid) {

        EventBuilder builder = new EventBuilder(context.getApplicationContext(), type);

        TrackerHelper.noOp(context.getApplicationContext().getPackageName());


        builder.setAction(act).setTimestamp()
                .put("pushid", pushid)
                .put("ntfid", ntfid)
                .put("messageid", messageid).send();

        PushUtils.logDebug("Utiles", "packagename=" + context.getApplicationContext().getPackageName());
        PushUtils.logDebug("Utiles", "type=" + type + ",act=" + act + ",ts=" + ts + ",pushid=" + pushid +
                ",ntfid=" + ntfid + ",messageid=" + messageid);

    }


    /**
     * to send event
     * 需要根据distinguish区分，是pushNotify (1) 还是 appNotify (2)
     */
    public static void reportEvent(Context context,
                                   final PushData pushData,
                                   final String eventCode,
                                   final int distinguish){

        long ntfid = -1L;
        long messageid = -1L;


        long timestamp = System.currentTimeMillis();

        if (pushData.getContent() != null) {
            ntfid = pushData.getContent().getTimeStamp();
        }

        if (pushData.getExtra() != null) {
            messageid = pushData.getExtra().getTimestamp();
        }

        // eventCode must be non-null, since a String switch throws on null. For "D", "F" and "E",
        // only distinguish 1 or 2 sends anything. Unknown codes send nothing.
        switch (eventCode) {
            case "D":

                // 1 is a noti push, which sends ntfid only; 2 is an app push, which sends
                // messageid only. -1 marks an id that does not apply.
                if (distinguish == 1) {
                    sendStatEvent(context, "D", "push.show", timestamp, pushData.getPushId(),
                            ntfid, -1L);

                } else if (distinguish == 2) {
                    sendStatEvent(context, "D", "push.show", timestamp, pushData.getPushId(),
                            -1L, messageid);
                }

                break;
            case "F":
                if (distinguish == 1) {
                    sendStatEvent(context, "F", "push.click", timestamp, pushData.getPushId(),
                            ntfid, -1L);
                } else if (distinguish == 2) {
                    sendStatEvent(context, "F", "push.click", timestamp, pushData.getPushId(),
                            -1L, messageid);
                }
                break;
            case "E":
                if (distinguish == 1) {
                    sendStatEvent(context, "E", "push.del", timestamp, pushData.getPushId(),
                            ntfid, -1L);
                } else if (distinguish == 2) {
                    // "E" with distinguish 2 sends both ids, unlike "D" and "F".
                    sendStatEvent(context, "E", "push.del", timestamp, pushData.getPushId(),
                            ntfid, messageid);
                }
                break;
            // "B" and "G" send both ids whatever distinguish is; "H" and "I" send ntfid only.
            case "B":
                sendStatEvent(context, "B", "push.receive", timestamp, pushData.getPushId(),
                        ntfid, messageid);
                break;
            case "G":
                sendStatEvent(context, "G", "push_expired", timestamp, pushData.getPushId(),
                        ntfid, messageid);
                break;
            case "H":
                sendStatEvent(context, "H", "push.video.brocast", timestamp, pushData.getPushId(),
                        ntfid, -1L);
                break;
            case "I":
                sendStatEvent(context, "I", "push.video.jump", timestamp, pushData.getPushId(),
                        ntfid, -1L);
                break;
        }
    }

    /**
     * Sends the same "push.click" event as reportEvent with distinguish 1, but without a PushData.
     */
    public static void reportClick(Context context, long pushId, long notifyId) {
        long timestamp = System.currentTimeMillis();
        sendStatEvent(context, "F", "push.click", timestamp, pushId,
                notifyId, -1L);
    }
    public static String getSdkVersion(Context context) {
        ResourceHelper reshlps = new ResourceHelper(context.getResources(), context.getPackageName());
        String version = reshlps.getString("pushsdk_version");
        PushUtils.logDebug("Utiles","push sdk version is "+version);
        return version;
    }

}
