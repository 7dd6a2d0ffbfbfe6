// Stand-in for the Play Billing client, which no registry here serves. It answers unpaid: it knows
// no purchase until a test's own call, grantPurchaseForTest, gives it one.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<PurchasesUpdatedListener> listeners = new ArrayList<>();
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);

    private BillingClient(PurchasesUpdatedListener listener) {
        listeners.add(listener);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(OK, new ArrayList<>(purchases));
    }

    /** For tests only: the purchase of productId completes, as after a purchase flow. */
    public static void grantPurchaseForTest(String productId) {
        purchases.add(new Purchase(productId));
        for (PurchasesUpdatedListener listener : listeners) {
            listener.onPurchasesUpdated(OK, new ArrayList<>(purchases));
        }
    }

    /** For tests only: forget every purchase. */
    public static void clearPurchasesForTest() {
        purchases.clear();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
