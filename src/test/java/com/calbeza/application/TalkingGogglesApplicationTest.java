/*
 * Checks that the app-open ad is shown on launch until premium is bought. Granting the premium
 * purchase must set the stored flag at once, and an application created afterwards must show no ad
 * when an activity starts.
 */
package com.calbeza.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.calbeza.activity.MainActivity;
import com.calbeza.persistence.PreferenceManager;
import com.calbeza.utils.TalkingGogglesInAppRepository;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TalkingGogglesApplicationTest {

    @After
    public void forgetPurchases() {
        // Purchases granted in a test are removed, so premium does not carry into the next one.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void appOpenAdShowsUntilPremiumIsBought() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One log line under the ad's tag means the ad was shown at launch.
        assertEquals(1, ShadowLog.getLogsForTag(AppOpenAd.TAG).size());
        assertFalse(new PreferenceManager(app).isPremium());

        BillingClient.grantPurchaseForTest(TalkingGogglesInAppRepository.SKU_PREMIUM);
        assertTrue(new PreferenceManager(app).isPremium());

        TalkingGogglesApplication next = new TalkingGogglesApplication();
        shadowOf(next).callAttach(app.getBaseContext());
        next.onCreate();
        // Cleared so that only the logs from this start are counted.
        ShadowLog.clear();
        // dispatchActivityStarted is not public, so it is reached by reflection; it runs the
        // registered activity callbacks.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "dispatchActivityStarted",
                ReflectionHelpers.ClassParameter.from(Activity.class, activity));
        assertTrue(ShadowLog.getLogsForTag(AppOpenAd.TAG).isEmpty());
        assertTrue(new PreferenceManager(next).isPremium());
    }
}
