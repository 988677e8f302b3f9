package com.obvitix.advert.api;

/**
 * One text item of an ad: its title and the creative's name.
 */
public class AdTextInfo {
    private String text;
    private String name;

    public AdTextInfo(String text, String name) {
        this.text = text;
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }
}
