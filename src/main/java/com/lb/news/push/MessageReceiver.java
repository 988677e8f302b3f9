/*
 * Handles push broadcasts for this app and decides how each message is shown based on its
 * language. Only an action equal to the package name plus ".pushsdk" is handled; the "push_json"
 * extra is parsed, the message category is read as a JSON object, and its "language" value is
 * compared with the device language.
 */
package com.lb.news.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.news.app.App;
import com.lb.news.util.DeviceInfo;

import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String strPackageName = context.getPackageName();
		String strAction = intent.getAction();
		PushUtils.logDebug(
				"LewaLog",
				"MessageReceiver onReceive strAction="
						+ intent.getAction());

		if (strAction != null && strAction.equals(strPackageName + ".pushsdk")) {
			String pushJson = null;
			PushData message = null;
			String language = null;
			try {
				//接收到的消息
				pushJson = intent
						.getStringExtra("push_json");
				//解析语言
				message = PushUtils.parsePushMessage(pushJson);

				String content = message.getContent().getCategory();
				JSONObject jsonObject = new JSONObject(content);
				language = jsonObject.getString("language");
			} catch (Exception e) {
			}
			App app = (App) context.getApplicationContext();
			// Any failure above is swallowed and leaves language null, so this comparison is false
			// and the else branch runs, with message still null if parsing itself failed.
			if (DeviceInfo.getLanguage().equals(language)) {
				//发送通知  显示推送消息
				Log.d("LewaLog","show notification....");
				// On a match the raw JSON is passed with true; otherwise the parsed message is
				// passed with false and no JSON.
				app.showPush(true, pushJson,null);
			} else {
				Log.d("LewaLog","language is diffrent....");
				app.showPush(false, null, message);
			}

		}
	}
}
