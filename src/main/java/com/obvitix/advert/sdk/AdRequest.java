/*
 * Connects an ad view to the ad service and reports image loading to a callback. The constructor
 * builds an AdvertManager and starts a 3000 ms timeout. The AdListener methods pass straight
 * through to that manager. The two Glide loaders put the downloaded image into an ImageView and
 * call imageLoadSuccess, which cancels the timeout. If the timeout fires first, imageLoadFail
 * reports the failure and sets a flag that blocks any later success report. A static URL set is
 * shared by all instances and read by the lock-screen loader.
 */
package com.obvitix.advert.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvitix.advert.sdk.policy.AdvertInterface;
import com.obvitix.advert.sdk.util.GlideUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdRequest implements AdvertInterface.AdListener {
	/**
	 * Created with no Looper argument, so it uses the Looper of the thread that builds this
	 * object, and the timeout runs on that thread; that thread must have a Looper or construction
	 * throws.
	 */
	private Handler mHandler = new Handler();
	private AdvertInterface.AdImageLoad mAdImageLoad;
	private AdvertInterface.AdUrlCilckListener mUrlClick;
	private AdvertManager mAdvertManager;
	private long mDefaultDuration = 1000;//动画时间
	/**
	 * The only path that calls imageLoadFail; the Glide targets below override only
	 * onResourceReady, so a failed download is reported only when this timeout fires.
	 */
	private final Runnable mTimeout = new Runnable() {
		public void run() {
			imageLoadFail();
		}
	};
	private static final long DEFAULT_TIME_OUT = 3000;//超时时间
	/**
	 * Never reset, so once the timeout has failed this request, an image that arrives later still
	 * shows but is not reported as a success.
	 */
	private boolean mFailReported;
	/**
	 * Shared by every AdRequest; getUrlHashSet lets callers add URLs, and
	 * setLockScreenGlideLoadImage removes a URL when its image is ready.
	 */
	private static HashSet mUrlHashSet = new HashSet();


	public AdRequest() {
		mAdvertManager = new AdvertManager();
		// The 3000 ms count starts here, so setAdImageLoad must be called before it runs out; if
		// no AdImageLoad is set when the timeout fires, imageLoadFail does nothing and the timeout
		// is not posted again.
		mHandler.postDelayed(mTimeout, DEFAULT_TIME_OUT);
	}

	public static HashSet getUrlHashSet() {
		return mUrlHashSet;
	}

	public void imageLoadFail() {
		if (mAdImageLoad != null) {
			Log.d("Glide", "onImageLoadFailed-----");
			mFailReported = true;
			mAdImageLoad.onImageLoadFailed();
			mHandler.removeCallbacks(mTimeout);
		}
	}
	/**
	 * 设置动画时间
	 *
	 * @param duration
	 */
	public void setDuration(long duration){
		mDefaultDuration = duration;
	}

	/**
	 * Removing mTimeout here stops imageLoadFail from running later for this request; with no
	 * AdImageLoad set, the timeout stays posted.
	 */
	public void imageLoadSuccess() {
		if (mAdImageLoad != null && !mFailReported) {
			Log.d("Glide", "onImageLoadSuccessed-----");
			mAdImageLoad.onImageLoadSuccessed();
		    mHandler.removeCallbacks(mTimeout);
			Log.d("Glide", "removeCallbacks-----");
		}
	}

	public AdvertManager buildManager() {
		return mAdvertManager;
	}

	public void setAdImageLoad(AdvertInterface.AdImageLoad imageLoad) {
		this.mAdImageLoad = imageLoad;
	}

	public void setUrlClickListener(AdvertInterface.AdUrlCilckListener urlClick) {
		this.mUrlClick = urlClick;
	}

	public void setChannelId(String id, String name, String channel) {
		mAdvertManager.setChannelId(id, name, channel);
	}


	public void onUrlClick(String url) {
		if (mUrlClick != null) {
			mUrlClick.onUrlClick(url);
		}
	}

	public AdvertInterface.AdUrlCilckListener getUrlClickListener() {
		return mUrlClick;
	}



	/**
	 * Loads at high priority with Glide's default caching; a null imageView means the image is
	 * dropped and no success is reported.
	 */
	public void setFullScreenGlideLoadImage(Context context, final String url, final ImageView imageView) {
		Glide.with(context.getApplicationContext())
				.load(url)
				.priority(Priority.HIGH)
				.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						Log.d("Glide", "onResourceReady-----");
						if (imageView != null) {
                            // Success is reported before the drawable is set, and the fade uses
                            // mDefaultDuration, which is 1000 ms unless setDuration changed it.
                            imageLoadSuccess();
							Log.d("Glide", "setImageDrawable-----");
							imageView.setAnimation(GlideUtil.getAnimation(mDefaultDuration));
							imageView.setImageDrawable(resource);
						}
					}
				});
	}



	/**
	 * Caches the original source on disk, so the same URL can be loaded again later without
	 * downloading it again.
	 */
	public void setLockScreenGlideLoadImage(Context context, final String url, final ImageView imageView) {
		Log.d("set", "mUrlHashSet:" + mUrlHashSet);
		Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.HIGH).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				if (imageView != null) {
					// The URL is removed from the shared set before the check below, so success is
					// reported unless the URL is in the set again by then.
					mUrlHashSet.remove(url);
					imageView.setImageDrawable(resource);
					if (!mUrlHashSet.contains(url))
						imageLoadSuccess();
				}
			}
		});
	}

	/**
	 * All AdListener methods below pass through to mAdvertManager; it was built without a Context,
	 * so each call reaches the static AdvertService and does nothing while that service is
	 * unavailable.
	 */
	@Override
	public String getAdInfoJson(String placeId) {
		return mAdvertManager.getAdJsonInfo(placeId);
	}

	@Override
	public void onReportAdClick(String adId) {
		mAdvertManager.reportAdOnClick(adId);
	}

	@Override
	public void startLoadAd(String placeId, int num) {
		mAdvertManager.startLoadAd(placeId, num);
	}

	@Override
	public void onMarkFinishAd(String adId) {
		mAdvertManager.reportAdIsFinished(adId);
	}

	@Override
	public void onReportUnLikeAd(String adId) {
		mAdvertManager.reportNotLikeAd(adId);
	}

	@Override
	public void onUpdateAdImp(String adId, int ad_imp) {
		mAdvertManager.updateAdImp(adId, ad_imp);
	}

	@Override
	public void onReportAdImp(String adId, int imp) {
		mAdvertManager.reportAdImp(adId, imp);
	}

	@Override
	public void onReportPixelImp(String placeId) {
		mAdvertManager.reportPixelImp(placeId);
	}



	/**
	 * Never returns null: when the service is absent or fails, callers get an empty map.
	 */
	@Override
	public Map getDeviceInfo() {
		Map map = mAdvertManager.getDeviceInfo();
		if (map == null) {
			map = new HashMap();
		}
		return map;
	}
}
