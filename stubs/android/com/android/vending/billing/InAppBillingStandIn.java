/*
 * Stand-in for the Play Store's billing service (a store that can't be had here). It sells the
 * products it is given, and its purchase flow always ends unpaid: the buy intent leads nowhere
 * but to a "cancelled" answer. Only a test's own call hands it to the app as the bound service.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    /** The action of the buy intent; nothing answers it with a purchase. */
    public static final String PURCHASE_ACTION = "com.android.vending.billing.StandIn.PURCHASE";

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<>();

    public InAppBillingStandIn(Context context) {
        this.context = context;
    }

    /** Lists a product for sale at the given price text. */
    public InAppBillingStandIn sell(String productId, String price) {
        prices.put(productId, price);
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String sku : asked == null ? new ArrayList<String>() : asked) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("price", prices.get(sku))
                            .put("type", type).toString());
                }
            }
        } catch (JSONException e) {
            result.putInt("RESPONSE_CODE", 6);
            return result;
        }
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        if (!prices.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", 4);
            return result;
        }
        Intent intent = new Intent(PURCHASE_ACTION).putExtra("productId", sku);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
