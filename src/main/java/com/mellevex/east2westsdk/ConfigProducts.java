/*
 * Loads the product list once, in the constructor, and indexes it by each product's index string
 * for lookups through getItem. A missing asset leaves the map empty, so every lookup gives null; a
 * malformed entry ends the loop, and the entries read before it stay.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the game sells, from the asset "products":
 * {"Products":[{"index":..., "price":..., "name":...}]}.
 */
public class ConfigProducts {
    public static class Item {
        public String sProductIndex;
        public String sProductPrice;
        public String sProductName;
    }

    private final Map<String, Item> mItems = new HashMap<String, Item>();

    public ConfigProducts(Activity activity) {
        String content = Utils.getAssers(activity, "products");
        if (content == null) {
            Logger.LOGE("Please check the file [products]", true);
            return;
        }

        try {
            JSONArray products = new JSONObject(content).getJSONArray("Products");
            for (int i = 0; i < products.length(); ++i) {
                JSONObject product = products.getJSONObject(i);
                Item item = new Item();
                // getString throws on a missing key, which ends the loop for this product and all
                // later ones.
                item.sProductIndex = product.getString("index");
                item.sProductPrice = product.getString("price");
                item.sProductName = product.getString("name");
                // A repeated index replaces the earlier entry, so the last one in the file wins.
                mItems.put(item.sProductIndex, item);
            }
        } catch (JSONException e) {
            Logger.LOGE("products error[" + e.toString() + "]", true);
        }
    }

    /**
     * null for an id that is not on the list.
     */
    public Item getItem(String id) {
        return mItems.get(id);
    }
}
