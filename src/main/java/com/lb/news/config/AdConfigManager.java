/*
 * Looks up ad placement ids in a JSON file at AdBase/Config/news_config.json under external
 * storage. The file is re-read on every lookup, so edits apply without a restart. Each lookup
 * returns the configured string or string list for the given key. The caller's default comes back
 * when the file is missing or empty, or when the key is absent or has the wrong type.
 */
package com.lb.news.config;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lb.news.util.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdConfigManager {

    private static final String CONFIG_PATH = File.separator + "AdBase/Config/news_config.json";
    private static AdConfigManager instance = null;
    private JSONObject config=null;

    public static AdConfigManager getInstance() {
        // The instance is created lazily on the first call.
        if(instance == null){
            instance = new AdConfigManager();
        }
        return instance;
    }

    private void loadConfig(){
        String jsonStr = ConfigFileReader.readFileToString(Environment.getExternalStorageDirectory().getPath()+CONFIG_PATH);
        try{
            if(TextUtils.isEmpty(jsonStr)){
                config = null;
            }else {
                // If parsing throws, config keeps whatever the previous load set.
                config = new JSONObject(jsonStr);
            }
			Log.d("AdConfigController", "jsonObject:" + config.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    public  String getAdPlaceId(String adType,String defPlaceId){
       loadConfig();
       if(config!=null){
           try{
               Log.d("AdConfigController", "getAdPlaceId:" + config.getString(adType));
               // getString throws for a missing key, and the catch leaves defPlaceId unchanged.
               defPlaceId = config.getString(adType);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
       return defPlaceId;
    }

    public List<String> getAdPlaceIdList(String adType, List<String> defPlaceIdList){
        loadConfig();
        if(config!=null){
            try{
                Log.d("AdConfigController", "getAdPlaceIdList:" + config.getJSONArray(adType).toString());
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // The JSON array is turned back into text and parsed by Gson into a List<String>.
                // A value that is not an array throws, and the default is kept.
                defPlaceIdList = GsonUtils.listFromJson(config.getJSONArray(adType).toString(), type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defPlaceIdList;
    }
}
