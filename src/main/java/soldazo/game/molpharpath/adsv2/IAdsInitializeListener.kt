/*
 * AdsManager calls this each time initializeAds has built a new ad request.
 */
package soldazo.game.molpharpath.adsv2

interface IAdsInitializeListener {
    fun onAdsInitialized()
}
