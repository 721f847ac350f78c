/*
 * Stores string-keyed maps as Gson JSON text under a preference key and reads them back as
 * HashMaps of a given value class. getInstance opens the file and points the static field at it,
 * so it must run before the static methods, which then use whichever file was opened last.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps kept as JSON text in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
    /**
     * Shared by all instances; each constructor call replaces it.
     */
    private static SharedPreferences sPreferences;
    private static final Gson sGson = new Gson();

    private SharedPreferencesUtil(Context context, String name) {
        sPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        return new SharedPreferencesUtil(context, name);
    }

    public static <V> void putHashMapData(String key, Map<String, V> map) {
        // The whole map replaces whatever was under the key, and apply writes to disk in the
        // background.
        sPreferences.edit().putString(key, sGson.toJson(map)).apply();
    }

    /**
     * An absent key gives an empty map that can be added to.
     */
    public static <V> Map<String, V> getHashMapData(String key, Class<V> clsV) {
        Map<String, V> map = new HashMap<String, V>();
        String json = sPreferences.getString(key, null);
        if (json == null) {
            return map;
        }
        // Each value is converted on its own with clsV, so {"123456":"sku1"} read with
        // String.class gives one entry, 123456 to sku1; stored text that is not a JSON object
        // makes Gson throw.
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            map.put(entry.getKey(), sGson.fromJson(entry.getValue(), clsV));
        }
        return map;
    }
}
