package com.rendatra.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a query found: product details (the store's JSON) and verified purchases, by product id. */
public class Inventory {

    private final Map<String, JSONObject> details = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    /** The product's details ("productId", "type", "price", "title", "description"), or null. */
    public JSONObject getSkuDetails(String sku) { return details.get(sku); }
    /** The verified purchase of the product, or null. */
    public Purchase getPurchase(String sku) { return purchases.get(sku); }
    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

    void addSkuDetails(JSONObject d) { details.put(d.optString("productId"), d); }
    void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }

    @Override
    public String toString() {
        return "Inventory: details " + details.values() + ", purchases " + purchases.values();
    }
}
