/*
 * Hears each known SKU's state from BillingDataSource and stores the premium one in
 * PreferenceManager, so the flag follows every report, false as well as true; other SKUs are
 * ignored. Setting the listener makes BillingDataSource query purchases at once.
 */
package com.calbeza.utils;

import com.calbeza.inapputils.BillingDataSource;
import com.calbeza.persistence.PreferenceManager;

/**
 * Records in PreferenceManager whether the premium product is bought, as the BillingDataSource
 * reports it.
 */
public class TalkingGogglesInAppRepository {
    public static final String SKU_PREMIUM = "talkinggoggles_premium";
    public static final String[] INAPP_SKUS = new String[]{SKU_PREMIUM};

    public TalkingGogglesInAppRepository(BillingDataSource billingDataSource, final PreferenceManager preferenceManager) {
        billingDataSource.setSkuStateListener(new BillingDataSource.SkuStateListener() {
            @Override
            public void onSkuState(String sku, boolean purchased) {
                if (SKU_PREMIUM.equals(sku)) {
                    preferenceManager.setPremium(purchased);
                }
            }
        });
    }
}
