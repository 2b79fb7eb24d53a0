// Stand-in for the ad network's SDK (not served): the listener the app's ad screens extend.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
