/*
 * Tests the ad SDK without any network. A JSON reply is handed to the AdvertManager for a place
 * id, as if it came from the ad service, and the AdLoader built for that place receives the
 * resulting AdData on the main looper. Other tests check the click URL returned for own and
 * third-party ads, and the AdView built from a parsed entry. The same reply builder feeds all
 * three tests.
 */
package com.obvitix.advert.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.util.GsonUtil;
import com.obvitix.advert.sdk.views.AdView;
import com.obvitix.advert.sdk.views.LoadImageView;
import com.obvitix.advert.sdk.views.MultilineTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-ad reply with adId a7, a layout color, a target URL holding $TS, the given
     * network, one real title and one empty one. Images are joined with commas, so reply("0", "u",
     * "") yields two imgList entries, the second with an empty imgUrl.
     */
    private static String reply(String network, String... images) {
        StringBuilder imgList = new StringBuilder();
        for (String image : images) {
            imgList.append(imgList.length() == 0 ? "" : ",")
                    .append("{\"imgUrl\":\"").append(image).append("\",\"name\":\"img\",\"creativeId\":\"c9\"}");
        }
        return "{\"showSeconds\":\"30\",\"adInfos\":[{\"adId\":\"a7\",\"placeType\":\"1\",\"layoutColor\":\"#FF112233\","
                + "\"targetUrl\":\"http://shop.example/item?t=$TS\",\"imp\":\"5\",\"adNetWork\":\"" + network + "\","
                + "\"titleList\":[{\"value\":\"Fresh bread daily\",\"name\":\"title\",\"fontColor\":\"#FF445566\"},{\"value\":\"\",\"name\":\"empty\"}],"
                + "\"imgList\":[" + imgList + "]}]}";
    }

    /**
     * Building the loader registers it for the place. The reply is then fed in, and the idle
     * delivers it to the listener. Failures are ignored, so a failed reply shows up only as an
     * empty delivered list.
     */
    private AdLoader load(String place, final List<AdData> delivered, String reply) {
        AdLoader loader = new AdLoader.Builder(app, place).setListener(new AdLoader.AdListener() {
            @Override
            public void onNativeFailed() {
            }

            @Override
            public void onNativeDataSucceeded(AdData data) {
                delivered.add(data);
            }
        }).build();
        AdLoadManager.getInstance(app).getAdvertManager().CallBackResponse(place, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    @Test
    public void serviceReplyBecomesAdDataWithItsImagesAndTexts() {
        List<AdData> delivered = new ArrayList<>();
        // The empty image URL and the empty title are expected to be dropped, which leaves one
        // image and one text.
        AdLoader loader = load("p1", delivered, reply("0", "http://ads.example/a.png", ""));
        assertEquals(1, delivered.size());
        AdData data = delivered.get(0);
        assertEquals(1, data.getAdImageInfos().size());
        assertEquals("http://ads.example/a.png", data.getAdImageInfos().get(0).getUri());
        assertEquals(1, data.getAdTextInfos().size());
        assertEquals("Fresh bread daily", data.getAdTextInfos().get(0).getText());
        // More than 20 seconds falls back to 5.
        assertEquals(5, data.getShowSeconds());
        // The id is the place followed by the adId: "p1" + "a7" gives "p1a7".
        assertEquals("p1a7", loader.getDataEntry().getUniqueId());

        // Served and unregistered: a second reply for the place reaches nobody.
        AdLoadManager.getInstance(app).getAdvertManager().CallBackResponse("p1", reply("0", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
    }

    @Test
    public void clickOpensTheTargetAsIsOrFilledInForThirdPartyAds() {
        List<AdData> delivered = new ArrayList<>();
        AdLoader own = load("p2", delivered, reply("0", "http://ads.example/a.png"));
        // For network "0", the target comes back as is, with $TS still in it. For network "1", the
        // placeholder is filled in.
        assertEquals("http://shop.example/item?t=$TS", AdLoadManager.getInstance(app).reportAdOnClick(own));

        AdLoader third = load("p3", delivered, reply("1", "http://ads.example/a.png"));
        String url = AdLoadManager.getInstance(app).reportAdOnClick(third);
        assertTrue(url.startsWith("http://shop.example/item?t="));
        assertFalse(url.contains("$TS"));

        // This loader never received a reply, so there is no target to report.
        AdLoader none = new AdLoader.Builder(app, "p4").build();
        assertNull(AdLoadManager.getInstance(app).reportAdOnClick(none));
    }

    /**
     * Walks the view tree depth first, root included, collecting every view of the given type into
     * found.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void adViewBuildsTheBannerFromTheEntry() {
        // Parses the reply directly with the SDK's Gson, giving an entry whose first local item is
        // the a7 ad with two images.
        AdViewDataEntry entry = GsonUtil.getStringGson().fromJson(
                reply("0", "http://ads.example/a.png", "http://ads.example/b.png"), AdViewDataEntry.class);
        AdView view = new AdView(app);
        view.addADAllViews(entry.getLocalDataEntryList().get(0));

        List<MultilineTextView> texts = find(view, MultilineTextView.class, new ArrayList<MultilineTextView>());
        assertEquals("Fresh bread daily", texts.get(0).getText().toString());
        assertEquals(Color.parseColor("#FF445566"), texts.get(0).getCurrentTextColor());
        // Each of the two image URLs gets its own LoadImageView.
        assertEquals(2, find(view, LoadImageView.class, new ArrayList<LoadImageView>()).size());
        View banner = view.getChildAt(0);
        assertNotNull(banner);
        // The first child is the banner, and its background is the ad's layoutColor.
        assertEquals(Color.parseColor("#FF112233"), ((ColorDrawable) banner.getBackground()).getColor());
    }
}
