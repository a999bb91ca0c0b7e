// Stand-in for the AdMob mediation adapter class: only its type is used, as the key of the
// network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
