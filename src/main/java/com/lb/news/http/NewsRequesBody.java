/*
 * Request payload classes for the news API. Each nested class holds the public fields for one
 * call, and NewsApi builds a fresh one just before invoking the matching service method. Most of
 * them copy a token from preferences at construction, so a token saved after an object is created
 * is not seen by that object.
 */
package com.lb.news.http;

import com.lb.news.bean.AllDataBean;
import com.lb.news.util.PrefUtils;

import java.util.List;

public class NewsRequesBody {
    /**
     * Reads the stored token under the key "token_". It is called once per object, from a field
     * initializer or a constructor.
     */
    private static String getToken() {
        return PrefUtils.getString2("token_");
    }

    public static class AllData{
        public List<AllDataBean> mAllDataBean;

        public AllData(List<AllDataBean> mAllDataBean){
            this.mAllDataBean = mAllDataBean;
        }
    }

    /**
     * Carries no token, and NewsApi sends it without the device arguments the other calls pass.
     */
    public static class FeedBack {
        public String email;
        public String question;
        public String type;

        public FeedBack(String email, String question, String type) {
            this.email = email;
            this.question = question;
            this.type = type;
        }
    }

    public static class SubscribleMedia {
        /**
         * Field initializers run before the constructor body, so the token is captured when the
         * object is created.
         */
        public String token = getToken();
        public String site_url;

        public SubscribleMedia(String site_url) {
            this.site_url = site_url;
        }
    }

    public static class NewsListBySubscriptionId {
        public String token = getToken();
        public String id;

        public NewsListBySubscriptionId(String id) {
            this.id = id;
        }
    }

    public static class AllSubscriptionList {
        public String read_tag;
        public String token;

        public AllSubscriptionList(String read_tag) {
            this.read_tag = read_tag;
            this.token = getToken();
        }
    }

    public static class MySubscriptionList {
        /**
         * Has no other fields, so the object carries only the token.
         */
        public String token = getToken();
    }

    public static class SearchNews {
        public String token = getToken();
        public String keyword;
        /**
         * size and from are stored as given; no bounds are checked here.
         */
        public int size;
        public int from;

        public SearchNews(String keyword, int size, int from) {
            this.keyword = keyword;
            this.size = size;
            this.from = from;
        }
    }

    public static class UnLikeReason {
        public String token = getToken();
        public String id;
        public String reason;

        public UnLikeReason(String id, String reason) {
            this.id = id;
            this.reason = reason;
        }
    }

    public static class FavoriteBody {
        public String token = getToken();
        public String id;

        public FavoriteBody(String id) {
            this.id = id;
        }
    }

    public static class RelatedNewsBody {
        public String token = getToken();
        public String id;

        public RelatedNewsBody(String id) {
            this.id = id;
        }
    }

    public static class NewsDetailsBody {
        public String id;
        public String type;
        public String token;

        public NewsDetailsBody(String id, String type) {
            this.id = id;
            this.type = type;
            // Unlike the classes that use field initializers, this one sets the token in the
            // constructor after id and type; the outcome is the same.
            token = getToken();
        }
    }

    public static class NewsListBody {
        public String categories;
        public String action;
        public String token;
        public String read_tag;

        public NewsListBody(String categories, String action, String readTag) {
            this.categories = categories;
            this.action = action;
            this.token = getToken();
            this.read_tag = readTag;
        }
    }

    public static class RegisterBody {
        /**
         * Fixed to "android" for every registration; only source_id and resolution come from the
         * caller.
         */
        public String phone_type = "android";
        public String source_id;
        public String resolution;

        public RegisterBody(String source_id, String resolution) {
            this.source_id = source_id;
            this.resolution = resolution;
        }
    }
}
