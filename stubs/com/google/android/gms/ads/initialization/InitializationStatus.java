// Stand-in for the Google Mobile Ads SDK's InitializationStatus: carries nothing, as no
// ad network is started.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
