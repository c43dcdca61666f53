package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the store's billing service; billing is not rebuilt. It answers like the store's
 * in-app billing API version 3 from its own small catalogue, but no purchase is ever paid: a buy
 * request answers "user canceled" (1), "item already owned" (7) or "item unavailable" (4), and
 * never gives a buy intent. Items a test adds as owned are reported with an empty signature,
 * since the stand-in holds no signing key.
 */
public class StoreStandIn extends IInAppBillingService.Stub {

    private static final String INAPP = "inapp";
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3,
            ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** The store's catalogue: product id -> {title, description, price}. */
    private final Map<String, String[]> catalogue = new LinkedHashMap<String, String[]>();
    /** Items a test marked as owned: product id -> purchase time. */
    private final Map<String, Long> owned = new LinkedHashMap<String, Long>();

    public StoreStandIn() {
        item("full_combo", "Full Combo", "All premium features in one pack", "$4.99");
        item("ad_unlimited", "Ad Free", "Remove all ads from the app", "$1.99");
        item("theme_unlimited", "Unlimited Themes", "Use every colour theme", "$0.99");
        item("private_search", "Private Search", "Search numbers privately", "$1.49");
        item("unlock_number", "Unlock Number", "See the details of any number", "$0.99");
    }

    private void item(String id, String title, String description, String price) {
        catalogue.put(id, new String[] {title, description, price});
    }

    /** For tests: the store reports this item as bought by the user (unsigned). */
    public synchronized void addOwnedItem(String sku) {
        owned.put(sku, System.currentTimeMillis());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && INAPP.equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type,
                                             Bundle skusBundle) {
        int support = isBillingSupported(apiVersion, packageName, type);
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (support != OK || ids == null) {
            return response(support != OK ? support : DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String id : ids) {
            String[] item = catalogue.get(id);
            if (item != null) {
                details.add(json("productId", id, "type", INAPP, "price", item[2],
                        "title", item[0], "description", item[1]));
            }
        }
        Bundle out = response(OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                            String type, String developerPayload) {
        int support = isBillingSupported(apiVersion, packageName, type);
        if (support != OK) {
            return response(support);
        }
        if (!catalogue.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        // No payment is possible here: every purchase ends unpaid.
        return response(owned.containsKey(sku) ? ITEM_ALREADY_OWNED : USER_CANCELED);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        int support = isBillingSupported(apiVersion, packageName, type);
        if (support != OK) {
            return response(support);
        }
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, Long> e : owned.entrySet()) {
            String sku = e.getKey();
            items.add(sku);
            data.add(json("orderId", "STANDIN." + sku, "packageName", packageName,
                    "productId", sku, "purchaseTime", e.getValue(), "purchaseState", 0,
                    "developerPayload", "", "purchaseToken", token(sku)));
            signatures.add("");
        }
        Bundle out = response(OK);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (apiVersion < 3) {
            return BILLING_UNAVAILABLE;
        }
        for (String sku : owned.keySet()) {
            if (token(sku).equals(purchaseToken)) {
                owned.remove(sku);
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String token(String sku) {
        return "standin-token." + sku;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    /** A JSON object string from name/value pairs. */
    private static String json(Object... pairs) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
