/*
 * Application class that, after the base class's onCreate, starts Google Mobile Ads initialization
 * once per process.
 */
package com.torterio.core;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.torterio.component.base.BaseApplication;

public class GlobalApplication extends BaseApplication {

    private final String TAG = "GlobalApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        initMobileAds();
    }

    private void initMobileAds() {
        // The completion callback is empty, so nothing here waits for or reacts to the
        // initialization status.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
    }

}
