// Stand-in for the Google Mobile Ads SDK's AdListener: the banner callback the project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
