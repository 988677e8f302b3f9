package com.obvitix.advert.api;

/**
 * One image item of an ad: its address and the creative's name.
 */
public class AdImageInfo {
    private String uri;
    private String name;

    public AdImageInfo(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }
}
