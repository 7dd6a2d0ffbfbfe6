// Stand-in for the Google Mobile Ads SDK: the status that MobileAds.initialize reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
