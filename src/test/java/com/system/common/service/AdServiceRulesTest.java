/*
 * Tests the ad service's serving rules against its local database and the stub host. Places are
 * seeded with syncAdDataToDB, and the service is reached through the binder that
 * AdvertIntentService returns from onBind. The rules covered are priority-first rotation, the show
 * limit from imp, a three-day local cache, and resending an offline click when connectivity
 * returns. Effects that happen off the calling thread are waited for with Servers.await, which
 * idles the main looper for up to 15 seconds.
 */
package com.system.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonParser;
import com.lb.news.support.Servers;
import com.system.common.service.advert.AdvertService;
import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.dao.LocalAdDataHelper;
import com.system.common.service.dao.LocalTempHelper;
import com.system.common.service.load.LoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdServiceRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdvertService binder;

    @Before
    public void startService() throws Exception {
        // The stub host must be up, since fetching places and sending reports go to it.
        Servers.host();
        binder = (AdvertService) Robolectric.buildService(AdvertIntentService.class).create().get().onBind(null);
    }

    /**
     * One ad with ten allowed shows (imp) and one title. Priority "1" is expected to be offered
     * ahead of "2".
     */
    private static String ad(String adId, String priority) {
        return "{\"adId\":\"" + adId + "\",\"placeType\":\"1\",\"priority\":\"" + priority + "\",\"imp\":\"10\","
                + "\"titleList\":[{\"value\":\"" + adId + "\",\"name\":\"title\",\"viewType\":\"TextView\"}]}";
    }

    /**
     * Reads the adId of the first ad in the place's detail. Throws if the detail has no ads.
     */
    private String firstAd(String placeId) throws Exception {
        return JsonParser.parseString(binder.getAdDetail(placeId)).getAsJsonObject()
                .getAsJsonArray("adInfos").get(0).getAsJsonObject().get("adId").getAsString();
    }

    @Test
    public void placeOffersItsTopPriorityFirstThenTakesTurns() throws Exception {
        AdCacheManager.getInstance(app).syncAdDataToDB("{\"status\":\"1\",\"placeId\":\"p-rot\",\"placeType\":\"1\",\"adInfos\":["
                + ad("a-low", "2") + "," + ad("a-top", "1") + "]}");
        assertEquals("a-top", firstAd("p-rot"));

        // Once the top ad has been shown here, the other one has its turn.
        binder.setAdLimit("p-rota-top", 10);
        // Counting the show takes effect asynchronously, so the test polls until the other ad
        // comes first.
        Servers.await("rotation", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return firstAd("p-rot").equals("a-low");
            }
        });
    }

    @Test
    public void adIsNoLongerOfferedOnceItsShowsAreUsed() throws Exception {
        // The same ad with imp lowered to 1, so a single show uses it up.
        final String place = "{\"status\":\"1\",\"placeId\":\"p-lim\",\"placeType\":\"1\",\"adInfos\":["
                + ad("a-lim", "1").replace("\"imp\":\"10\"", "\"imp\":\"1\"") + "]}";
        AdCacheManager.getInstance(app).syncAdDataToDB(place);
        assertEquals("a-lim", firstAd("p-lim"));
        // The key is place id plus adId: "p-lim" + "a-lim". The wait below ends once that show is
        // stored locally.
        binder.setAdLimit("p-lima-lim", 1);
        Servers.await("shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LocalAdDataHelper.getInstance().getDataById("p-lima-lim") != null;
            }
        });
        // The server's next answer allows one show, which has been used here.
        AdCacheManager.getInstance(app).syncAdDataToDB(place);
        // After the resync, the place's detail no longer contains the used-up ad.
        assertFalse(binder.getAdDetail("p-lim").contains("a-lim"));
    }

    @Test
    public void cachedPlaceIsAnsweredLocallyUntilItIsThreeDaysOld() throws Exception {
        AdCacheManager.getInstance(app).syncAdDataToDB("{\"status\":\"1\",\"placeId\":\"YOUR_AD_PLACE_ID\",\"placeType\":\"1\",\"adInfos\":["
                + ad("a-cached", "1") + "]}");
        final String[] answered = new String[1];
        // onSuccess ignores its adInfos argument and asks the service for the detail instead. A
        // failure leaves answered null, so awaitAnswer times out.
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String placementId, String adInfos) {
                answered[0] = firstAdOrNull();
            }

            @Override
            public void onFailure(String placementId, String reason) {
            }
        };
        AdScheduler.getInstance().loadDirect("YOUR_AD_PLACE_ID", callback);
        awaitAnswer(answered);
        assertEquals("a-cached", answered[0]);

        // Three days on, the place is fetched again and the server's ad replaces the cached one.
        AdDataResponse stored = AdDataResponseHelper.getInstance().getDataById("YOUR_AD_PLACE_ID");
        // Four days back is 4 × 24 × 3600 × 1000 = 345,600,000 ms, past the three-day limit.
        stored.setDateTime(new Date(System.currentTimeMillis() - 4L * 24 * 3600 * 1000));
        AdDataResponseHelper.getInstance().updateData(stored);
        answered[0] = null;
        AdScheduler.getInstance().loadDirect("YOUR_AD_PLACE_ID", callback);
        awaitAnswer(answered);
        // The refetched place is answered by the stub host, whose ad for this place is ad-bakery.
        assertEquals("ad-bakery", answered[0]);
        assertFalse(binder.getAdDetail("YOUR_AD_PLACE_ID").contains("a-cached"));
    }

    @Test
    public void clickReportedOfflineIsSentOnceTheNetworkIsBack() throws Exception {
        AdCacheManager.getInstance(app).syncAdDataToDB("{\"status\":\"1\",\"placeId\":\"p-off\",\"placeType\":\"1\",\"adInfos\":["
                + ad("a-off", "1") + "]}");
        // The click is reported only after the show is recorded locally.
        binder.setAdLimit("p-offa-off", 10);
        Servers.await("shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LocalAdDataHelper.getInstance().getDataById("p-offa-off") != null;
            }
        });
        // Stops and forgets the stub host, so the click report cannot be delivered and is kept
        // locally instead.
        Servers.stopNews();
        binder.reportClick("p-offa-off");
        Servers.await("kept for later", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LocalTempHelper.getInstance().getDataById("p-offa-off") != null;
            }
        });

        // With the old host cleared, this starts a new host with its own report list. The list is
        // taken before the broadcast so the resend lands in it.
        final List<String> reports = Servers.host().ad.reports;
        // The connectivity broadcast is what triggers the resend of stored reports.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Servers.await("resent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A report containing actionType 2 is taken as the resent click.
                return reports.toString().contains("\"actionType\":\"2\"");
            }
        });
        assertTrue(reports.toString().contains("\"adId\":\"a-off\""));
    }

    /**
     * Swallows parse errors so an answer without ads leaves the slot null and the wait continues.
     */
    private String firstAdOrNull() {
        try {
            return firstAd("YOUR_AD_PLACE_ID");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Waits for the callback to fill the slot, then requires a non-empty adId.
     */
    private static void awaitAnswer(final String[] answered) throws Exception {
        Servers.await("answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0] != null;
            }
        });
        assertTrue(answered[0].length() > 0);
    }
}
