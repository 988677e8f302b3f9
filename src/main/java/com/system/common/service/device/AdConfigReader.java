package com.system.common.service.device;

import com.google.gson.Gson;
import com.system.common.service.entry.AdConfigEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The ad service's settings: single values from the system properties (config_ad_address points
 * it at an ad server), and the strategy file that the server hands out.
 */
public class AdConfigReader {

    public String getString(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    /** Null when the file is missing or unreadable. */
    public AdConfigEntry readAdConfigEntry(String path) {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            try {
                return new Gson().fromJson(reader, AdConfigEntry.class);
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
