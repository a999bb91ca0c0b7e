/*
 * Drives ad setup through a single AdsManager created by init. Setup runs in order: MobileAds
 * initializes, then consent info is requested for the publisher id. The consent result either
 * opens a consent form or goes straight to initializeAds. initializeAds builds the shared
 * AdRequest, which is personalized or carries the non-personalized extra, then notifies the
 * listener and loads one interstitial. showInterstitial shows that cached ad, then clears it and
 * loads the next. Banners reuse the same request when it exists.
 */
package soldazo.game.molpharpath.adsv2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.net.URL
import soldazo.game.molpharpath.R

/**
 * The constructor is private, so instances come only from init, which keeps one per process in
 * instance.
 */
class AdsManager private constructor(private val context: Context, private val listener: IAdsInitializeListener) {

    private var consentForm: ConsentForm? = null
    private var adRequest: AdRequest? = null
    /**
     * Holds at most one loaded ad; null means none is ready, and the show callbacks reset it to
     * null after each attempt.
     */
    internal var interstitialAd: InterstitialAd? = null

    /**
     * Becomes true on the first initializeAds call and is never reset; isAdsInitialized reports
     * it.
     */
    private var isAdsInitialized = false

    /**
     * Maps the consent lookup result to either the consent form or a call to initializeAds with
     * the chosen personalization.
     */
    private class ConsentInfoUpdateHandler(private val adsManager: AdsManager) : ConsentInfoUpdateListener {
        override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
            Log.d(TAG_CONSENT_INFO_UPDATE_HANDLER, "[ onConsentInfoUpdated ] Status: $consentStatus")

            val consentInformation = ConsentInformation.getInstance(adsManager.context)
            // Outside the EEA, ads are personalized without asking. Inside it, an UNKNOWN status
            // asks the user, and a stored choice is applied directly.
            if (consentInformation.isRequestLocationInEeaOrUnknown) {
                when (consentStatus) {
                    ConsentStatus.UNKNOWN -> adsManager.showConsentForm()
                    ConsentStatus.PERSONALIZED -> adsManager.initializeAds(true)
                    ConsentStatus.NON_PERSONALIZED -> adsManager.initializeAds(false)
                    else -> {}
                }
            } else {
                adsManager.initializeAds(true)
            }
        }

        override fun onFailedToUpdateConsentInfo(reason: String) {
            Log.e(TAG_CONSENT_INFO_UPDATE_HANDLER, "[ onFailedToUpdateConsentInfo ]: $reason")
            // A failed lookup still initializes ads, but as non-personalized.
            adsManager.initializeAds(false)
        }

    }

    /**
     * The consent lookup waits for MobileAds initialization to complete, so initializeAds and the
     * listener callback always run asynchronously after construction.
     */
    init {
        MobileAds.initialize(context, OnInitializationCompleteListener {
            val consentInfoUpdateHandler = ConsentInfoUpdateHandler(this@AdsManager)
            ConsentInformation
                .getInstance(this@AdsManager.context)
                .requestConsentInfoUpdate(
                    arrayOf(this@AdsManager.context.getString(R.string.ads_admob_pub_id)),
                    consentInfoUpdateHandler
                )
        })
    }

    /**
     * Offers both personalized and non-personalized options. Any exception while building the
     * form, such as a malformed privacy URL, falls back to non-personalized ads.
     */
    private fun showConsentForm() {
        Log.d(TAG_ADS_MANAGER, "[ showConsentForm ]")

        try {
            val privacyUrl = URL(this@AdsManager.context.getString(R.string.ads_gdpr_privacy_url))

            consentForm = ConsentForm.Builder(this@AdsManager.context, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(TAG_ADS_MANAGER, "[ onConsentFormLoaded ]")
                        // consentForm is assigned before load() is called, so it is already set
                        // when this callback arrives.
                        consentForm!!.show()
                    }

                    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                        Log.d(TAG_ADS_MANAGER, "[ onConsentFormClosed ] Status: $consentStatus")
                        // Only PERSONALIZED gives personalized ads; a closed form with
                        // NON_PERSONALIZED or UNKNOWN adds the non-personalized extra.
                        initializeAds(consentStatus == ConsentStatus.PERSONALIZED)
                    }

                    // A form that fails to load falls back to non-personalized ads, as a failed
                    // consent lookup does.
                    override fun onConsentFormError(reason: String) {
                        Log.e(TAG_ADS_MANAGER, "[ onConsentFormError ]: $reason")
                        initializeAds(false)
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()

            consentForm?.load()
        } catch (e: Exception) {
            Log.d(TAG_ADS_MANAGER, "Ошибка!", e)
            initializeAds(false)
        }
    }

    /**
     * This can run more than once, for example after showConsentFormForUser. Each run replaces
     * adRequest and calls the listener again, but the load is skipped while an ad is still cached.
     */
    private fun initializeAds(personalized: Boolean) {
        Log.d(TAG_ADS_MANAGER, "Инициализация рекламы.")

        val adRequestBuilder = AdRequest.Builder()
        if (!personalized) {
            // Request non-personalized ads
            val extras = Bundle()
            // The AdMob adapter reads npa=1 as a request for non-personalized ads.
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        adRequest = adRequestBuilder.build()

        isAdsInitialized = true

        listener.onAdsInitialized()

        loadInterstitial()
    }

    /**
     * adRequest must already be set by initializeAds; the !! below throws otherwise.
     */
    internal fun loadInterstitial() {
        if (interstitialAd != null) {
            Log.d(TAG_ADS_MANAGER, "Реклама загружена и готова к показу.")
            return
        }

        InterstitialAd.load(
            context,
            context.getString(R.string.ads_admob_interstitial_id),
            adRequest!!,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAdVal: InterstitialAd) {
                    interstitialAd = interstitialAdVal
                }

                // Only logged, so interstitialAd stays null and showInterstitial does nothing
                // until a later loadInterstitial call succeeds.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG_ADS_MANAGER, "[ onAdFailedToLoad ] ErrorCode: ${loadAdError.code}")
                }
            })
    }

    companion object {
        private const val TAG_ADS_MANAGER = "AdsManager"
        private const val TAG_CONSENT_INFO_UPDATE_HANDLER = "ConsentInfoUpdate"
        /**
         * A second init call keeps the first instance and ignores the new context and listener.
         */
        private var instance: AdsManager? = null

        @JvmStatic
        fun init(context: Context, listener: IAdsInitializeListener) {
            Log.d(TAG_ADS_MANAGER, "Инициализация менеджера рекламы.")
            if (instance != null) {
                Log.e(TAG_ADS_MANAGER, "Менеджер рекламы уже был инициализирован!")
                return
            }
            instance = AdsManager(context, listener)
        }

        /**
         * Returns false before init and until the consent flow has reached initializeAds.
         */
        @JvmStatic
        fun isAdsInitialized(): Boolean = instance?.isAdsInitialized ?: false

        @JvmStatic
        fun showConsentFormForUser() {
            // Does nothing before init. The user's answer goes through initializeAds again.
            instance?.showConsentForm()
        }

        @JvmStatic
        fun showInterstitial(activity: AppCompatActivity?) {
            // The activity must be non-null. The preference check comes first, so disabling ads
            // suppresses interstitials even when one is loaded.
            if (!AdsHelper.isAdsEnabled(activity!!)) return

            if (instance?.interstitialAd == null) {
                return
            }

            val fullScreenListener = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.e(TAG_ADS_MANAGER, "[ onAdDismissedFullScreenContent ]")
                }

                // An ad that failed to show is dropped too, so the next call gets a fresh one.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG_ADS_MANAGER, "[ onAdFailedToShowFullScreenContent ] ErrorCode: ${adError.code}")
                    instance?.apply {
                        interstitialAd = null
                        loadInterstitial()
                    }
                }

                // Dropping the shown ad prevents a second show, and it immediately starts loading
                // a replacement.
                override fun onAdShowedFullScreenContent() {
                    instance?.apply {
                        interstitialAd = null
                        loadInterstitial()
                    }
                }
            }

            // The callback is attached before show so that the show and failure events reach it.
            instance?.apply {
                interstitialAd?.apply {
                    setFullScreenContentCallback(
                        fullScreenListener
                    )
                    show(activity)
                }
            }

        }

        @JvmStatic
        fun showInterstitialBanner(activity: AppCompatActivity?, adView: AdView, layoutBanner: LinearLayout) {
            if (!AdsHelper.isAdsEnabled(activity!!)) return

            // Every banner call sets this fixed test device id in the global request configuration
            // before loading.
            val testDeviceId = "Xiaomi M2003J15SC"
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(listOf(testDeviceId)).build()
            MobileAds.setRequestConfiguration(configuration)

            // The request built from the user's consent, once ads are initialized.
            val request = instance?.adRequest ?: AdRequest.Builder().build()

            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The banner layout stays in whatever visibility it had until an ad actually
                    // loads.
                    layoutBanner.visibility = View.VISIBLE
                }

                fun onAdFailedToLoad(errorCode: Int) {
                }
            }

            adView.loadAd(request)

        }

    }
}
