/*
 * Test activity that ties the ad helpers to its lifecycle: it loads the ids and shows an
 * interstitial on create, shows the banner on every resume and removes it on pause.
 */
package com.test.gdt;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LogUtils.getResId(this,"activity_main","layout"));
         LogUtils.initAd(this);
        LogUtils.showSpotAd(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        LogUtils.showBannerAd(this);
        super.onResume();

    }
    @Override
    protected void onPause() {
        LogUtils.removeBannerAd(this);
        super.onPause();

    }

}
