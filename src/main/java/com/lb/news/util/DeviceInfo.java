/*
 * Static helpers that gather device, network, display and locale details, several of them backed
 * by the shared preference file from PrefUtils. resolveDeviceId and initLanguage store values in
 * those preferences so that later calls read the stored value instead of deriving it again.
 * shouldLoadImages builds its answer on getNetworkType and a stored flag. The other methods each
 * read one value from a system service, Build, the package manager or the network interfaces and
 * return it as a string or number.
 */
package com.lb.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.a.track.TrackerHelper;
import com.lb.news.app.App;
import com.rms.rmssdk.ResponseCallback;
import com.rms.rmssdk.TrackerCore;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备相关信息
 */
public class DeviceInfo {
    /**
     * Returns the stored id when it is non-empty and not "unknow". Otherwise, with no callback it
     * fetches an id synchronously through TrackerHelper. With a callback it only starts
     * TrackerCore.requestClientId, so the id arrives through the callback and this call returns
     * the unusable preference value, for example "".
     */
    public static String resolveDeviceId(Context mContext,ResponseCallback back){
        Log.d("NewsClientId", "getDeviceId...");
        String deviceId = PrefUtils.getString2("deviceId");
        if (deviceId != null && !deviceId.equals("") && !deviceId.equals("unknow")) {
            Log.d("NewsClientId", "got deviceid from local preference,deviceid:" + deviceId);
            return deviceId;
        }
        if (back == null)
            deviceId = TrackerHelper.getClientId(mContext);
        else
            TrackerCore.requestClientId(mContext, back);
        // Only a non-empty id other than "unknow" is stored, so a failed lookup is tried again on
        // the next call.
        if (deviceId != null && !deviceId.equals("") && !deviceId.equals("unknow")) {
            PrefUtils.putString2("deviceId", deviceId);
        }
        Log.d("NewsClientId", "got deviceid from rms,deviceid:" + deviceId);
        return deviceId;
    }
    /**
     * Reads the telephony device id straight from TelephonyManager, with no caching or fallback.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * Returns the MAC address reported in the current Wi-Fi connection info.
     */
    public static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Hashes the default-charset bytes of source and returns 32 uppercase hex characters. Each
     * byte is masked to 0..255 and padded to two digits. For example, byte 0x0A gives 10, which is
     * <= 0xf, so "0" is prepended and toHexString adds "a"; the pair "0a" becomes "0A" after
     * toUpperCase.
     */
    public static String md5(String source) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(source.getBytes());
        byte[] digest = md.digest();
        String result = new String();
        for (int i = 0; i < digest.length; i++){
            int number = digest[i] & 0xff;
            if (number <= 0xf){
                result += "0";
            }
            //先对number取16进制、输出的是没有0x的
            result += Integer.toHexString(number);
        }
        return result.toUpperCase();
    }

    /**
     * Returns "WIFI" or "4G" for a connected Wi-Fi or mobile network, "UNKNOW" when nothing is
     * connected, and "" when connected through any other type. Every mobile connection is reported
     * as "4G", whatever its generation.
     */
    public static String getNetworkType(Context context){
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        String returnStr = "";
        NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
        if(activeInfo!=null&&activeInfo.isConnected()){

            String netName = activeInfo.getTypeName();
            if(netName.equalsIgnoreCase("WIFI")){
                returnStr = "WIFI";
            }else if(netName.equalsIgnoreCase("MOBILE")){
                returnStr = "4G";
            }
        }else{
            returnStr = "UNKNOW";
        }
        return returnStr;
    }

    /**
     * 非4G网络时总是加载图片；4G网络下仅在未打开load_image配置时加载图片
     */
    public static boolean shouldLoadImages(Context context) {
        // load_image defaults to false, so when the setting was never stored, images also load on
        // 4G.
        boolean isLoadImages = !PrefUtils.getBoolean2("load_image");

        // Any result other than "4G", including "UNKNOW" and "", forces loading.
        if(!getNetworkType(context).equals("4G")){
            isLoadImages = true;
        }

        return isLoadImages;
    }

    /**
     * Returns the stored language when one is set. Otherwise it maps the system locale, giving
     * "india" for Hindi and "english" for everything else, and does not store the result.
     */
    public static String getLanguage() {
        String deviceLanguage=PrefUtils.getString2("language");
        if (deviceLanguage.equals("")) {
            Locale locale = App.getAppContext().getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if ("hi".equals(language)) {
                deviceLanguage="india";
            }else if("en".equals(language)){
                deviceLanguage="english";
            }else {
                deviceLanguage="english";
            }
        }
        return deviceLanguage;
    }

    /**
     * Persists the locale-derived language once. After that, getLanguage returns the stored value,
     * so a later change of system locale is ignored while the key is set.
     */
    public static void initLanguage() {
    	if("".equals(PrefUtils.getString2("language"))){
    		PrefUtils.putString2("language",DeviceInfo.getLanguage());
		}
    }

    public static String getModel() {
        String model= Build.MODEL;
        return model;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getSdkVersion() {
        // Build.VERSION.SDK is the API level as a string.
        return Build.VERSION.SDK;
    }

    /**
     * Reads the int versionCode of the app's own package and widens it to float, so 42 becomes
     * 42.0f.
     */
    public static float getVersionCode()
    {
        PackageManager packageManager = App.getAppContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(App.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        float versionCode = packInfo.versionCode;
        return versionCode;
    }

    /**
     * Prints the raw date to standard output, then formats it with the default time zone and
     * locale as four-digit year, month and day joined by hyphens.
     */
    public static String getCurrentDate(){
        Date date = new Date();
        System.out.println(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * Returns height first, then width, joined by "*". A 1080x1920 portrait display yields
     * "1920*1080", and the numbers swap when the orientation changes.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        return screenHeigh + "*" + screenWidth;
    }

    /**
     * Estimates the diagonal in inches by dividing both pixel dimensions by densityDpi and
     * applying Pythagoras. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, and
     * sqrt(5.0625 + 16) ≈ 4.59.
     */
    public static Double getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        int widthPixels = dm.widthPixels;

        int heightPixels = dm.heightPixels;

        int widthDpi = dm.densityDpi;

        double screenWidth = Math.pow((double) widthPixels / widthDpi, 2);

        double screenHeight = Math.pow((double) heightPixels / widthDpi, 2);

        double screenInches = Math.sqrt(screenWidth + screenHeight);

        return screenInches;
    }

    /**
     * 获取本机ip地址
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order and skips
        // IPv6 addresses. It returns "" when no such address exists or when enumeration throws.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Uses the same height*width format as getScreenResolution, but takes the WindowManager from
     * the Activity itself.
     */
    public static String getActivityScreenResolution(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        return screenHeigh + "*" + screenWidth;

    }

    /**
     * Width in pixels of the default display in its current orientation.
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * A package counts as installed only if it has a launch intent, so an installed package with
     * no launchable activity reports false. A null pkg returns false before any query.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        return pkg != null && DeviceInfo.getLaunchIntent(context, pkg) != null;
    }

    public static Intent getLaunchIntent(Context context, String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

}
