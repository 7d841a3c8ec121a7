/* Stand-in for Google Mobile Ads, a service that cannot be had here: it shows no ads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
