/*
 * Initializes both ad SDKs when the process starts and reads the premium flag from
 * PreferenceManager. It creates an AppOpenManager only for users who are not premium. Then it
 * builds an AppContainer, which gets the BillingDataSource singleton for the in-app SKUs and
 * constructs the in-app repository on top of it.
 */
package com.calbeza.application;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.calbeza.inapputils.BillingDataSource;
import com.calbeza.persistence.PreferenceManager;
import com.calbeza.utils.AppOpenManager;
import com.calbeza.utils.TalkingGogglesInAppRepository;

public class TalkingGogglesApplication extends Application {

    public AppContainer appContainer;
    public static final String TAG = "TalkingGogglesApplication";
    private PreferenceManager preferenceManager;
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion callback is empty, so start-up does not wait for ad initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AudienceNetworkAds.initialize(this);
        preferenceManager = new PreferenceManager(this);

        // Create an appOpenManager if the user is not premium.
        if (!preferenceManager.isPremium()){
            appOpenManager = new AppOpenManager(this);
        }

        // A second PreferenceManager replaces the first one before it is handed to the container.
        preferenceManager = new PreferenceManager(this);
        appContainer = new AppContainer(preferenceManager);

    }

    public class AppContainer {
        BillingDataSource billingDataSource = null;

        public AppContainer(PreferenceManager preferenceManager) {
            // Create the BillingDataSource for the SKUs defined in TalkingGogglesInAppRepository,
            // then the repository on top of it.
            billingDataSource = BillingDataSource.getInstance(TalkingGogglesApplication.this, TalkingGogglesInAppRepository.INAPP_SKUS, null,
                    null ,TalkingGogglesApplication.this.getApplicationContext());
            // The repository is built from the data source and preferences, but no reference to it
            // is kept here.
            new TalkingGogglesInAppRepository(billingDataSource,preferenceManager);
        }
    }

}
