/*
 * Wraps an IapConnector for the single remove-ads product in a process-wide singleton. init
 * creates the instance. Its constructor builds the connector with the product list and key, then
 * registers itself as the purchase listener. Restored and completed purchases are passed straight
 * to the IPurchasesListener, and price updates are ignored. buy hands a product to the connector.
 * release calls destroy on the connector and clears the instance, so init can run again.
 */
package soldazo.game.molpharpath.adsv2

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import soldazo.game.molpharpath.adsv2.billing.DataWrappers
import soldazo.game.molpharpath.adsv2.billing.IapConnector
import soldazo.game.molpharpath.adsv2.billing.PurchaseServiceListener

class PurchasesManager private constructor(context: Context, private val listener: IPurchasesListener) :
    PurchaseServiceListener {

    private var mConnector: IapConnector? = null

    @Override
    override fun onPricesUpdated(iapKeyPrices: Map<String, String>) {
        // On prices updated
    }

    @Override
    override fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
        listener.onPurchased(purchaseInfo)
    }

    override fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
        listener.onProductRestored(purchaseInfo)
    }

    companion object {
        private const val GOOGLE_PLAY_LICENSE_KEY =
            "YOUR_GOOGLE_PLAY_LICENSE_KEY"
        private const val TAG_PURCHASES_MANAGER = "PurchasesManager"

        // Товары:
        const val PRODUCT_ID_REMOVE_ADS = "reclam"

        private var instance: PurchasesManager? = null

        @JvmStatic
        fun init(context: Context, listener: IPurchasesListener) {
            Log.d(TAG_PURCHASES_MANAGER, "Инициализация менеджера покупок.")
            // A repeated init keeps the existing instance and listener.
            if (instance != null) {
                Log.e(TAG_PURCHASES_MANAGER, "Менеджер покупок уже был инициализирован!")
                return
            }
            instance = PurchasesManager(context, listener)
        }

        @JvmStatic
        fun release() {
            if (instance == null) return

            // Clearing mConnector before instance makes any callback still referencing this object
            // see no connector.
            instance?.apply {
                mConnector?.destroy()
                mConnector = null
            }
            instance = null
        }

        @JvmStatic
        fun buy(activity: AppCompatActivity, product: String) {
            Log.d(TAG_PURCHASES_MANAGER, "Запуск диалога оплаты.")
            // Before init or after release, buy does nothing.
            instance?.apply {
                mConnector?.purchase(activity, product)
            }
        }
    }

    /**
     * Class-body initializers run in textual order, so this runs after mConnector's null
     * initializer and the connector assigned here is kept.
     */
    init {
        mConnector = IapConnector(
            context, listOf(PRODUCT_ID_REMOVE_ADS),
            key = GOOGLE_PLAY_LICENSE_KEY,
        )
        mConnector?.addPurchaseListener(this)
    }
}
