package com.obvitix.advert.sdk.policy;

import java.util.Map;

/**
 * Callback contracts between the ad views, the loader and the bound service; nested interfaces are
 * implicitly public and static.
 */
public interface AdvertInterface {
	interface AdListener {
		void startLoadAd(String key, int delay);

		/**
		 * 请求广告的数据
		 * @param tags 标签
		 * @return 返回  广告json 数据
		 */
		String getAdInfoJson(String tags);
		/**
		 * 上报 已经显示的广告页面
		 */
		void onReportAdImp(String tags, int currentScreen);

		/**
		 * 上报 获得 广告显示的图片数据
		 */
		void onUpdateAdImp(String tags, int currentScreen);

		/**
		 * 上报 像素点数据
		 */
		void onReportPixelImp(String impId);

		/**
		 * 上报用户 没有兴趣
		 */
		void onReportUnLikeAd(String tags);
		
		/**
		 * 上报 广告下载点击 
		 */
		void onReportAdClick(String info);
		
		/**
		 * 上报 点击了关掉
		 */
		void onMarkFinishAd(String url);
		
		/**
		 * 返回手机的信息
		 */
		Map getDeviceInfo();
	}
	/**
	 * 广告显示图片加载结果
	 *
	 */
	interface AdImageLoad {
		void onImageLoadSuccessed();
		void onImageLoadFailed();
	}
	
	interface AdUrlCilckListener {
		void onUrlClick(String url);
	}
	
	/**
	 * 回调相关
	 *
	 */
	interface ServiceCallBackListener {
		/**
		 * ServiceController calls this only after it has tried to register its AdCallBack with the
		 * service.
		 */
		void onServiceConnected();
		void onServiceDisconnected();
		void onCallBackSuccessed(String url, String response);
		void onCallBackFailed(String url, String message);
	}
}
