/*
 * Singleton over the private SharedPreferences file wy_config, fetched again on every call through
 * AppUtils' application, so AppUtils.init must run first. Strings are read and written directly; a
 * map is stored as one JSON text and read back as a LinkedHashMap.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's saved settings, in the SharedPreferences "wy_config". A map is kept as JSON text.
 */
public class ConfigStore {
    private static final String NAME = "wy_config";
    private static final ConfigStore sInstance = new ConfigStore();

    public static ConfigStore getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but reads see the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, Map<String, String> map) {
        putString(key, new JSONObject(map).toString());
    }

    // the map saved by put(key, map), in its order; empty when there is none
    public LinkedHashMap<String, String> getOrderMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String json = getString(key);
        if (json.isEmpty()) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, obj.getString(k));
            }
        } catch (JSONException e) {
            // A parse error is only logged; the map then holds the pairs read before it, or none.
            LogUtil.printError("not a saved map: " + key);
        }
        return map;
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
