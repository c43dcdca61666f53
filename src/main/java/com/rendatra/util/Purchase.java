package com.rendatra.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its purchase-data JSON and the store's signature of it. */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.data = new JSONObject(jsonPurchaseInfo);
        data.getString("productId");  // a purchase without a product id is bad data
    }

    public String getSku() { return data.optString("productId"); }
    public String getDeveloperPayload() { return data.optString("developerPayload"); }
    public String getToken() { return data.optString("purchaseToken"); }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String getItemType() { return itemType; }

    @Override
    public String toString() { return "Purchase(type:" + itemType + "): " + originalJson; }
}
