// Stand-in for the ad service's SDK, which is not served: no ad opens, so none is ever closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
