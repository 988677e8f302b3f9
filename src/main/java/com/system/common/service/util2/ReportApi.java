/*
 * Sends reports through HttpClient, each call adding a fixed endpoint path to a base URL from the
 * caller: text posts for the two load reports, collect and adfinish, a file post for crash logs,
 * and a GET for impression URLs. Calls that take a ResponseCallback hand it to execute;
 * reportAdFinish and uploadFile call execute() without one and catch its IOException.
 */
package com.system.common.service.util2;

import com.system.common.service.http.HttpClient;
import com.system.common.service.http.callback.ResponseCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class ReportApi {

	/**
	 * The path is appended directly, so the base URL must end with a slash: a base of "api/" gives
	 * "api/load/1003".
	 */
	public static void reportLoad1003(String originalRequest, String verUrl,
			String ua, ResponseCallback responseCallback) {
		// Exceptions thrown by execute here reach the caller, unlike in reportAdFinish and
		// uploadFile.
		HttpClient
		.postString()
		.addHeader("User-Agent", ua)
		.url(verUrl + "load/1003")
		.content(originalRequest).build().execute(responseCallback);
	}

	public static void reportCollect(String s, String url, String ua,
			ResponseCallback callback) {
		HttpClient.postString().addHeader("User-Agent", ua).url(url + "collect").content(s).build()
				.execute(callback);
	}

	public static void reportAdFinish(String deviceInfo, String url, String ua) {
		try {
			HttpClient.postString().addHeader("User-Agent", ua).url(url + "adfinish")
					.content(deviceInfo).build().execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void uploadFile(File file, String url) {
		try {
			// Upload failures are printed and dropped, so the caller gets no result.
			HttpClient.postFile().url(url + "fileUpload").file(file).build().execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void reportImpression(String url, String ua) {
		try {
			// The URL is used as given, with no path added; a success response is only logged at
			// verbose level and errors are ignored.
			HttpClient
					.get()
					.addHeader("User-Agent", ua)
					.url(url)
					.build()
					.execute(new ResponseCallback() {

						@Override
						public void onResponse(String response, int id) {
							AppLog.logger.verbose("imp", "response success:->id:" + id + "||response:" + response);
						}

						@Override
						public void onError(Call call, Exception e, int id) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void reportLoad1002(String originalRequest, String verUrl,
			String ua, ResponseCallback responseCallback) {
		HttpClient
		.postString()
		.addHeader("User-Agent", ua)
		.url(verUrl + "load/1002")
		.content(originalRequest).build().execute(responseCallback);
	}
}
