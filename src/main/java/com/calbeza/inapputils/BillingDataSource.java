/*
 * Wraps one BillingClient for the process. The constructor starts its connection, and a successful
 * setup or a newly set listener queries the owned in-app purchases. Query answers and live
 * purchase updates both go through onPurchasesUpdated into processPurchases. That method tells the
 * single listener, for each known SKU, whether it is bought. Only purchases in the PURCHASED state
 * count, so a pending one is reported as not bought.
 */
package com.calbeza.inapputils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Connects the Play Billing client, asks it for the purchases of the known in-app SKUs and tells
 * its listener which of them are bought. One instance for the process.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingDataSource";
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile BillingDataSource sInstance;

    public interface SkuStateListener {
        void onSkuState(String sku, boolean purchased);
    }

    private final BillingClient billingClient;
    private final List<String> knownInappSkus;
    private SkuStateListener skuStateListener;

    // This app sells no subscriptions and no consumables, so only the in-app SKUs are followed.
    private BillingDataSource(Application application, String[] knownInappSkus, String[] knownSubscriptionSkus,
                              String[] autoConsumeSkus, Context context) {
        // Arrays.asList gives a fixed-size view of the caller's array, not a copy.
        this.knownInappSkus = Arrays.asList(knownInappSkus);
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    /**
     * Only the first call builds the instance; the arguments of later calls are ignored.
     */
    public static BillingDataSource getInstance(Application application, String[] knownInappSkus,
                                                String[] knownSubscriptionSkus, String[] autoConsumeSkus, Context context) {
        if (sInstance == null) {
            synchronized (BillingDataSource.class) {
                if (sInstance == null) {
                    sInstance = new BillingDataSource(application, knownInappSkus, knownSubscriptionSkus,
                            autoConsumeSkus, context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The listener hears of every known SKU now and after each change.
     */
    public void setSkuStateListener(SkuStateListener listener) {
        skuStateListener = listener;
        // If the connection is not set up yet, the query answers with a non-OK code that
        // onPurchasesUpdated drops, and onBillingSetupFinished queries again later.
        refreshPurchases();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            refreshPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A failed answer or a null list reports nothing, so the listener keeps the last state it
        // heard.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        }
    }

    private void refreshPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                onPurchasesUpdated(billingResult, purchases);
            }
        });
    }

    private void processPurchases(List<Purchase> purchases) {
        // A purchase may cover several products, so all of them are added. For an OK but empty
        // list nothing is added, and every known SKU is reported false.
        Set<String> bought = new HashSet<String>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                bought.addAll(purchase.getProducts());
            }
        }
        // Without a listener the answer is dropped; setSkuStateListener queries again to catch up.
        if (skuStateListener != null) {
            for (String sku : knownInappSkus) {
                skuStateListener.onSkuState(sku, bought.contains(sku));
            }
        }
    }
}
