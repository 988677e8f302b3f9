/*
 * Configures the shared OkHttp client and sends update-check requests. init must run once with the
 * Application before checkUpdate, because checkUpdate posts through the same OkHttpUtils instance
 * that init sets up.
 */
package com.obvitix.ua.Tools;

import android.app.Application;
import android.util.Log;

import com.obvitix.ua.okhttp.okhttputils.OkHttpUtils;
import com.obvitix.ua.okhttp.okhttputils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeHelper {

    /**
     * Each of the connect, read and write timeouts is set to 10000 ms, that is 10 seconds, for all
     * later requests.
     */
    public static void init(Application application){
        OkHttpUtils.init(application);
        OkHttpUtils
                .getInstance()
                .debug("OkHttpUtils")
                .setConnectTimeout(10000)               //全局的连接超时时间
                .setReadTimeOut(10000)                  //全局的读取超时时间
                .setWriteTimeOut(10000);                //全局的写入超时时间
    }


    public static void checkUpdate(String pkgName, StringCallback callback, int localVersionCode, String clientID){
        Log.d("UpdateAgent","pkgName : " + pkgName + " loaclVersionCode: " + localVersionCode + " clientID: " + clientID);
        // A null or empty client ID returns silently, so the callback is never invoked and the
        // caller gets no response or error.
        if(clientID == null || clientID.equals(""))
            return;
        JSONObject appInfo = new JSONObject();
        // If a put fails, the exception is only printed and the request is still sent with
        // whatever keys were added.
        try {
            appInfo.put("clientid",clientID);
            appInfo.put("packname",pkgName);
            appInfo.put("version",localVersionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("UpdateAgent","json to string : " + appInfo.toString() + " url: http://updates.example/update/update/index");
        // The body is the JSON object as text, for example
        // {"clientid":"c1","packname":"p","version":5}. The reply is delivered to the given
        // StringCallback.
        OkHttpUtils.post("http://updates.example/update/update/index")
                .postJson(appInfo.toString())
                .execute(callback);
    }

}
