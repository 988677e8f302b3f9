/*
 * Maps a numeric URL type to the API base URL: 1 and 2 select paths on the api host, 3 and 4
 * select paths on the staging host.
 */
package com.lb.news.http;

public class ApiUrls {
    public static String getBaseUrl(int urlType) {
        String baseUrl = "http://api.feedhost.example/api/";
        // Any other value, such as 0, keeps the first default.
        switch (urlType) {
            case 1:
                baseUrl = "http://api.feedhost.example/api/";
                break;
            case 2:
                baseUrl = "http://api.feedhost.example/v2/api/";
                break;
            case 3:
                baseUrl = "http://staging.api.feedhost.example/x1/api/";
                break;
            case 4:
                baseUrl = "http://staging.api.feedhost.example/n1/api/";
                break;
        }
        return baseUrl;
    }
}
