// Stand-in for the billing library's connector: no store is reached and the licence key is never
// checked, so it answers unpaid; only products a test puts in ownedProducts count as bought.
package soldazo.game.molpharpath.adsv2.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class IapConnector(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val nonConsumableKeys: List<String>,
    @Suppress("UNUSED_PARAMETER") key: String,
) {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<PurchaseServiceListener>()

    init {
        // Posted, so the listener added right after construction gets the restored products.
        handler.post {
            nonConsumableKeys.filter { it in ownedProducts }.forEach { sku ->
                listeners.toList().forEach { it.onProductRestored(DataWrappers.PurchaseInfo(sku)) }
            }
        }
    }

    fun addPurchaseListener(listener: PurchaseServiceListener) {
        listeners.add(listener)
    }

    fun purchase(@Suppress("UNUSED_PARAMETER") activity: Activity, sku: String) {
        if (sku !in ownedProducts) {
            Log.d(TAG, "[ purchase ] $sku: no billing service, nothing bought.")
            return
        }
        handler.post {
            listeners.toList().forEach { it.onProductPurchased(DataWrappers.PurchaseInfo(sku)) }
        }
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
    }

    companion object {
        private const val TAG = "IapConnector"

        // Products counted as bought. Nothing in the app fills it; only a test may.
        @JvmField
        val ownedProducts: MutableSet<String> = mutableSetOf()
    }
}
