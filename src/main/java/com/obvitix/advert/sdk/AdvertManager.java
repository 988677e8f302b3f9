/*
 * Client-side wrapper around a remote AdvertService, which is fetched statically from
 * ServiceController on every call. Each operation first checks that the service exists, then makes
 * one remote call and prints any RemoteException, so a missing service or a failed call only gives
 * null or does nothing. Building with a Context also creates a ServiceController and turns its
 * connection events into ResponseInterface messages (202 connected, 404 disconnected, 403 call
 * failed). The channel parameters from setChannelId are sent again under key 100 before each ad
 * fetch, and getAppOutgivingInfo turns the service's JSON reply into AppInfoEntry objects with
 * Gson.
 */
package com.obvitix.advert.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvitix.advert.sdk.entry.AppInfoEntry;
import com.obvitix.advert.sdk.policy.AdvertInterface;
import com.obvitix.advert.sdk.policy.ResponseInterface;
import com.obvitix.advert.sdk.policy.ServiceController;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.GsonUtil;
import com.obvitix.advert.sdk.util.SecurityUtil;
import com.system.common.service.advert.AdvertService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertManager {

    /**
     * Used when no count is given, by the no-argument startLoadAd and the single-argument
     * getAppOutgivingInfo.
     */
    public static final int DEFAULT_AD_NUMBER = 12;
    /**
     * Set only by the Context constructor; after the no-argument constructor it stays null, and
     * destory then does nothing.
     */
    private ServiceController mServiceController;
    /**
     * Static and shared by all instances. It holds the map from the latest setChannelId call.
     * Once non-empty, it is re-sent before every startLoadAd and getAppOutgivingInfo
     * call, because nothing clears it.
     */
    private static Map mChannelMap = new HashMap();
    /**
     * Receives the service connection messages; while it is null, the three forwarding methods
     * below drop them.
     */
    private ResponseInterface mResponseInterface;
    /**
     * Used by the no-argument getAdJsonInfo and startLoadAd, and as the place in the disconnect
     * failure message; it may still be null when these run.
     */
    private String mPlaceId;
    private static final String TAG = AdvertManager.class.getSimpleName();

    /**
     * Each caller calls this twice, once for the null check and once for the call, so both calls
     * rely on ServiceController returning a service each time.
     */
    public static AdvertService getAdvertService() {
        return ServiceController.getService();
    }

    public void ServiceSuccessed(int code, String msg) {
        if (mResponseInterface != null) {
            mResponseInterface.sendSuccessMessage(code, msg);
        }
    }

    public void ServiceFailed(int code, String place, String msg) {
        if (mResponseInterface != null) {
            mResponseInterface.sendFailureMessage(code, place, msg);
        }
    }

    public void CallBackResponse(String place, String msg) {
        if (mResponseInterface != null) {
            mResponseInterface.sendResponseMessage(place, msg);
        }
    }

    public void setAdJsonListener(ResponseInterface responseInterface) {
        this.mResponseInterface = responseInterface;
    }


    public AdvertManager() {

    }

    public void setPlaceId(String placeId) {
        this.mPlaceId = placeId;
    }

    /**
     * The listener codes are fixed here: 202 on connect, 404 with mPlaceId on disconnect, and 403
     * with the service's own place and message on a failed callback.
     */
    public AdvertManager(Context context) {
        mServiceController = new ServiceController(context);
        mServiceController.setServiceCallBackListener(new AdvertInterface.ServiceCallBackListener() {

            @Override
            public void onServiceConnected() {
                Console.log.d("book", "onServiceConnected----");
                ServiceSuccessed(202, "service connect...");
            }

            @Override
            public void onServiceDisconnected() {
                Console.log.d("book", "onServiceDisconnected----");
                ServiceFailed(404, mPlaceId, "no service...");
            }

            @Override
            public void onCallBackSuccessed(String place, String msg) {
                Console.log.d("book", "onCallBackSuccessed----place:" + place);
                Console.log.d("book", "onCallBackSuccessed----response:" + msg);
                // An empty or null place becomes the literal text "null", so the response listener
                // always gets a non-null place.
                if (TextUtils.isEmpty(place))
                    place = "null";
                CallBackResponse(place, msg);
            }

            @Override
            public void onCallBackFailed(String place, String msg) {
                Console.log.d("book", "onCallBackFailed----");
                ServiceFailed(403, place, msg);
            }
        });
    }


    /**
     * Arguments are handed on in reverse order: SecurityUtil.encryptUrl receives (url, c,
     * secretKey).
     */
    public String encryptUrl(String secretKey, String c, String url) {
        return SecurityUtil.encryptUrl(url, c, secretKey);
    }

    public void destory() {
        if (mServiceController != null)
            mServiceController.destory();
    }

    /**
     * Catches every Exception, not only RemoteException, so any failure of getAdDetail returns
     * null, just as a missing service does.
     */
    public String getAdJsonInfo(String placeId) {
        Console.log.d("book", "getAdJsonInfo-->placeId:" + placeId);
        String adDetail = null;
        if (getAdvertService() != null) {
            try {
                adDetail = getAdvertService().getAdDetail(placeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adDetail;
    }


    public String getAdJsonInfo() {
        return getAdJsonInfo(mPlaceId);
    }


    public void reportNotLikeAd(String adId) {
        if (getAdvertService() != null) {
            try {
                getAdvertService().removeAd(adId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls setAdLimit with the same arguments as updateAdImp, so the two methods act the same.
     */
    public void reportAdImp(String adId, int imp) {
        if (getAdvertService() != null) {
            try {
                getAdvertService().setAdLimit(adId, imp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void updateAdImp(String adId, int imp) {
        if (getAdvertService() != null) {
            try {
                getAdvertService().setAdLimit(adId, imp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void reportAdIsFinished(String adId) {
        if (getAdvertService() != null) {
            try {
                getAdvertService().cancelAd(adId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null adId is skipped without calling the service; reportPixelImp does the same
     * with placeId.
     */
    public void reportAdOnClick(String adId) {
        if (getAdvertService() != null) {
            if (!TextUtils.isEmpty(adId)) {
                try {
                    getAdvertService().reportClick(adId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void reportPixelImp(String placeId) {
        Console.log.d(TAG, "reportPixelImp---------" + placeId);
        if (getAdvertService() != null) {
            if (!TextUtils.isEmpty(placeId)) {
                try {
                    getAdvertService().reportImpression(placeId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns null when the service is absent, the reply is empty, or the remote call fails; only
     * RemoteException is caught, so an exception thrown while parsing reaches the caller.
     */
    public List<AppInfoEntry> getAppOutgivingInfo(List<String> placeIds, int appNumber) {
        Console.log.d(TAG, "getAppOutgivingInfo---------");
        List<AppInfoEntry> list = null;
        if (getAdvertService() != null) {
            try {
                // The stored channel map is sent before the request, so the service gets the
                // latest channel values first; if setChannelId was never called, nothing is sent.
                if (!mChannelMap.isEmpty()) {
                    getAdvertService().putAdParams(100, mChannelMap);
                }
                String response = getAdvertService().getAdsByIds(placeIds, appNumber);
                Console.log.d(TAG, "Client-->response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    Type type = new TypeToken<List<AppInfoEntry>>() {
                    }.getType();
                    list = (List<AppInfoEntry>) GsonUtil.getStringGson().fromJson(response, type);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<AppInfoEntry> getAppOutgivingInfo(List<String> placeIds) {
        return getAppOutgivingInfo(placeIds, DEFAULT_AD_NUMBER);
    }


    public void startLoadAd(String placeId, int appNumber) {
        Console.log.d("book", "startLoadAd---------placeId:" + placeId);
        if (getAdvertService() != null) {
            try {
                if (!mChannelMap.isEmpty()) {
                    getAdvertService().putAdParams(100, mChannelMap);
                }
                // Sends the place and the number of ads to load; results come back later through
                // the service callback, not as a return value.
                getAdvertService().setAdFlag(placeId, appNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing until setPlaceId has given a non-null place; otherwise it loads
     * DEFAULT_AD_NUMBER ads.
     */
    public void startLoadAd() {
        if (mPlaceId != null)
            startLoadAd(mPlaceId, DEFAULT_AD_NUMBER);
    }


    public void setChannelId(String id, String name, String channelType) {
        // The three values go under fixed keys channel1, channel2 and channel3, in the order id,
        // name, channel type.
        Map map = new HashMap();
        map.put("channel1", id);
        map.put("channel2", name);
        map.put("channel3", channelType);
        // The map replaces any earlier stored map, and it is also sent at once when a service is
        // connected.
        mChannelMap = map;
        if (getAdvertService() != null) {
            try {
                getAdvertService().putAdParams(100, map);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the service is absent or the call fails; AdRequest.getDeviceInfo replaces
     * that null with an empty map.
     */
    public Map getDeviceInfo() {
        Map map = null;
        if (getAdvertService() != null) {
            try {
                map = getAdvertService().getAdStats();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
