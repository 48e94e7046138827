// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads, so no
// callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
