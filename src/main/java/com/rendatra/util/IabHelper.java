/*
 * Calls follow a fixed order: startSetup binds the service, and the binder is kept in service only
 * when the store reports in-app billing supported. queryInventoryAsync and launchPurchaseFlow take
 * a snapshot of it and are refused while it is null, after dispose, or while another async
 * operation is marked running. The purchase flow ends in handleActivityResult, to which the
 * caller's activity must pass its results. dispose tears everything down and silences pending
 * callbacks; store response codes travel unchanged in IabResult.
 */
package com.rendatra.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.rendatra.common.Constant;
import com.rendatra.mntp.In_App_purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-app billing helper: binds the store's billing service (API version 3, "inapp"
 * items), queries products and purchases, and runs the purchase flow. A purchase counts only if
 * its signature verifies against the app's licence key. Listeners are called on the main thread.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final String TAG = "IabHelper";
    /**
     * Version 3 of the billing API, passed on every service call.
     */
    private static final int API = 3;
    private static final String INAPP = "inapp";
    // The store's codes are >= 0; the helper's own errors are negative.
    private static final int OK = 0, USER_CANCELED = 1;
    private static final int ERR_REMOTE = -1001, ERR_BAD_RESPONSE = -1002, ERR_VERIFICATION = -1003,
            ERR_NOT_READY = -1004, ERR_BUSY = -1005, ERR_SEND_INTENT = -1006;

    private final Context context;
    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;
    private ServiceConnection connection;
    /**
     * Set by the service callbacks and read by the operation methods; volatile so each read sees
     * the latest binder or null.
     */
    private volatile IInAppBillingService service;
    /**
     * Set by queryInventoryAsync and launchPurchaseFlow and cleared when their results are
     * delivered or by flagEndAsync; refuse answers ERR_BUSY while it is set.
     */
    private String asyncOperation;  // the running async operation, or null
    /**
     * -1 means no purchase is pending; otherwise it is the request code handleActivityResult
     * answers to.
     */
    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        Context app = ctx.getApplicationContext();
        // The application context outlives the caller's activity and is used for binding; the
        // given context is the fallback when there is none.
        context = app != null ? app : ctx;
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { debug = enable; }

    /** Binds the store's billing service; the listener learns whether in-app billing works. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second call, or one after dispose, fails at once instead of binding again.
        if (disposed || connection != null) {
            report(listener, new IabResult(ERR_NOT_READY, disposed ? "Disposed" : "Setup already started"));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose a late connection is ignored and the listener is not called.
                if (disposed) return;
                IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    if (s == null) {
                        result = new IabResult(ERR_NOT_READY, "Billing service unavailable on device");
                    } else {
                        // Only response 0 means billing is supported; any other store code reaches
                        // the listener unchanged and the binder is dropped, so later operations
                        // fail with ERR_NOT_READY.
                        int code = s.isBillingSupported(API, context.getPackageName(), INAPP);
                        result = new IabResult(code, code == OK ? "Setup successful" : "No in-app billing");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(ERR_REMOTE, "RemoteException while setting up in-app billing");
                }
                if (result.isSuccess()) service = s;
                logDebug("Setup: " + result);
                // This runs on every connection, so the listener is called again if the service
                // reconnects.
                report(listener, result);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected");
                // Operations are refused until the service connects again.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the store package makes the bind intent explicit, which bindService requires on
        // newer Android versions.
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.e(TAG, "bindService failed", e);
        }
        if (!bound) {
            // Clearing connection lets startSetup be called again after a failed bind.
            connection = null;
            report(listener, new IabResult(ERR_NOT_READY, "Billing service unavailable on device"));
        }
    }

    /** Unbinds the service and drops the listeners; the helper cannot be used afterwards. */
    public void dispose() {
        // Marking disposed first makes queued inventory results and late connections return
        // without calling listeners.
        disposed = true;
        // Unbinds only when a connection exists; after a failed bind connection is null.
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        purchaseListener = null;
        purchaseRequestCode = -1;
        asyncOperation = null;
    }

    /** Clears the "async operation running" flag, e.g. after an operation whose result never came. */
    public void flagEndAsync() { asyncOperation = null; }

    /**
     * Queries the user's purchases (only verified ones are kept) and, if querySkuDetails, the
     * details of moreSkus, off the main thread. The listener always gets an Inventory, never null.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final IInAppBillingService s = service;
        // The checks run on the calling thread; a refused call still passes through the worker
        // thread, so its result reaches the listener on the main thread like a real one.
        final IabResult refused = refuse(s, "queryInventory");
        if (refused == null) asyncOperation = "queryInventory";
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = refused != null ? refused
                        : queryInventory(s, inv, querySkuDetails, moreSkus);
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Only a call that set the flag clears it, so a refused call cannot end
                        // another running operation.
                        if (refused == null) flagEndAsync();
                        if (disposed) return;
                        // Runs even after a failed query: the inventory then holds whatever was
                        // read before the error, and only products with details change the Premium
                        // screen.
                        fillPremiumScreen(inv);
                        logDebug("Query inventory: " + result + ", " + inv);
                        if (listener != null) listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }, "IabHelper-query").start();
    }

    /**
     * Asks the store for a buy intent and starts it; the result comes to handleActivityResult.
     * If the store refuses (response not 0), the listener fails at once with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IInAppBillingService s = service;
        IabResult failure = refuse(s, "launchPurchaseFlow");
        if (failure == null) {
            try {
                Bundle buy = s.getBuyIntent(API, context.getPackageName(), sku, INAPP, extraData);
                // Store code 0 without a BUY_INTENT counts as a bad response; any other code is
                // passed on as is.
                int code = responseCode(buy);
                PendingIntent pi = code == OK ? (PendingIntent) buy.getParcelable("BUY_INTENT") : null;
                if (pi == null) {
                    failure = new IabResult(code == OK ? ERR_BAD_RESPONSE : code, "Unable to buy item");
                } else {
                    // If this throws, the pending state below is never set and the failure path
                    // reports to the listener instead.
                    act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // The result can only come after this call returns, to handleActivityResult.
                    asyncOperation = "launchPurchaseFlow";
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    return;
                }
            } catch (RemoteException e) {
                failure = new IabResult(ERR_REMOTE, "RemoteException while launching purchase flow");
            } catch (IntentSender.SendIntentException e) {
                failure = new IabResult(ERR_SEND_INTENT, "Failed to send the buy intent");
            }
        }
        logDebug("Purchase of " + sku + ": " + failure);
        // Failures reach the listener at once, on the calling thread, with a null purchase.
        if (listener != null) listener.onIabPurchaseFinished(failure, null);
    }

    /** Handles the result of the purchase flow; false if requestCode is not the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false so the activity can handle them itself.
        if (purchaseRequestCode < 0 || requestCode != purchaseRequestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Pending state is cleared before the listener runs, so the listener can start another
        // operation.
        purchaseListener = null;
        purchaseRequestCode = -1;
        flagEndAsync();
        Bundle extras = data == null ? null : data.getExtras();
        // Missing data gives ERR_BAD_RESPONSE here, so RESULT_OK with no intent data ends in the
        // "Purchase failed" branch.
        int code = responseCode(extras);
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && code == OK) {
            // extras is non-null here, because responseCode returns 0 only for a non-null bundle.
            String json = extras.getString("INAPP_PURCHASE_DATA");
            String signature = extras.getString("INAPP_DATA_SIGNATURE");
            if (!Security.verifyPurchase(publicKey, json, signature)) {
                result = new IabResult(ERR_VERIFICATION, "Signature verification failed");
            } else {
                try {
                    purchase = new Purchase(INAPP, json, signature);
                    result = new IabResult(OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(ERR_BAD_RESPONSE, "Bad purchase data");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel with store code 0 becomes USER_CANCELED (1); with any other code, that code
            // is kept.
            result = new IabResult(code == OK ? USER_CANCELED : code, "Purchase canceled");
        } else {
            result = new IabResult(code == OK ? ERR_BAD_RESPONSE : code, "Purchase failed");
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** A failure result if the helper can't start an operation now, else null. */
    private IabResult refuse(IInAppBillingService s, String operation) {
        if (disposed || s == null) return new IabResult(ERR_NOT_READY, "Billing not set up: " + operation);
        if (asyncOperation != null) return new IabResult(ERR_BUSY, "Busy with " + asyncOperation + ": " + operation);
        return null;
    }

    /** The blocking part of queryInventoryAsync; runs off the main thread. */
    private IabResult queryInventory(IInAppBillingService s, Inventory inv, boolean querySkuDetails,
                                     List<String> moreSkus) {
        String pkg = context.getPackageName();
        try {
            Bundle owned = s.getPurchases(API, pkg, INAPP, null);
            int code = responseCode(owned);
            if (code != OK) return new IabResult(code, "Error getting purchases");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchases and signatures are paired by index, so lists of different lengths are
            // rejected as a whole.
            if (data == null || signatures == null || signatures.size() != data.size()) {
                return new IabResult(ERR_BAD_RESPONSE, "Bad purchase list from the store");
            }
            for (int i = 0; i < data.size(); i++) {
                // An unverified purchase is logged and left out; the query still succeeds with the
                // rest.
                if (Security.verifyPurchase(publicKey, data.get(i), signatures.get(i))) {
                    inv.addPurchase(new Purchase(INAPP, data.get(i), signatures.get(i)));
                } else {
                    Log.w(TAG, "Purchase not verified, left out: " + data.get(i));
                }
            }
            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle request = new Bundle();
                // Copied because putStringArrayList takes an ArrayList while callers may pass any
                // List.
                request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle details = s.getSkuDetails(API, pkg, INAPP, request);
                code = responseCode(details);
                ArrayList<String> list = details == null ? null : details.getStringArrayList("DETAILS_LIST");
                if (code != OK || list == null) {
                    // This failure comes after the purchases were added, so the inventory keeps
                    // them while the result reports an error.
                    return new IabResult(code != OK ? code : ERR_BAD_RESPONSE, "Error getting details");
                }
                for (String json : list) inv.addSkuDetails(new JSONObject(json));
            }
            return new IabResult(OK, "Inventory refreshed");
        } catch (RemoteException e) {
            return new IabResult(ERR_REMOTE, "RemoteException while querying inventory");
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "Bad answer from the store", e);
            return new IabResult(ERR_BAD_RESPONSE, "Bad answer from the store");
        }
    }

    /** Sets the Premium screen's titles, descriptions and prices from the products found. */
    private static void fillPremiumScreen(Inventory inv) {
        // A product without details leaves its previous static texts unchanged.
        String[] v = texts(inv, Constant.INAPP_KEY_FULL_COMBO);
        if (v != null) {
            In_App_purchase.title_full_combo = v[0]; In_App_purchase.description_fullcombo = v[1];
            In_App_purchase.full_combo_price = v[2];
        }
        if ((v = texts(inv, Constant.INAPP_KEY_AD_UNLIMITED)) != null) {
            In_App_purchase.title_ad_unlimited = v[0]; In_App_purchase.description_ad_unlimited = v[1];
            In_App_purchase.ad_unlimited_price = v[2];
        }
        if ((v = texts(inv, Constant.INAPP_KEY_THEME_UNLIMITED)) != null) {
            In_App_purchase.title_theme_unlimited = v[0]; In_App_purchase.description_theme_unlimited = v[1];
            In_App_purchase.theme_unlimited_price = v[2];
        }
        if ((v = texts(inv, Constant.INAPP_KEY_PRIVATE_SEARCH)) != null) {
            In_App_purchase.title_psearch = v[0]; In_App_purchase.description_psearch = v[1];
            In_App_purchase.psearch_price = v[2];
        }
        if ((v = texts(inv, Constant.INAPP_KEY_UNLOCK_NUMBER)) != null) {
            In_App_purchase.title_unlock_number = v[0]; In_App_purchase.description_unloack_number = v[1];
            In_App_purchase.unloack_number_price = v[2];
        }
    }

    /** {title, description, price} of a product in the inventory, or null. */
    private static String[] texts(Inventory inv, String sku) {
        JSONObject d = inv.getSkuDetails(sku);
        // optString yields "" for a missing key, so the array never holds null.
        return d == null ? null
                : new String[] {d.optString("title"), d.optString("description"), d.optString("price")};
    }

    /** The RESPONSE_CODE of a store bundle (absent means OK, as in the store's API). */
    private static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // A missing bundle or a non-numeric code counts as a bad response; e.g. an Integer 7 gives
        // 7 and an absent key gives 0.
        if (b == null || (o != null && !(o instanceof Number))) return ERR_BAD_RESPONSE;
        return o == null ? OK : ((Number) o).intValue();
    }

    private static void report(OnIabSetupFinishedListener listener, IabResult result) {
        if (listener != null) listener.onIabSetupFinished(result);
    }
    private void logDebug(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
