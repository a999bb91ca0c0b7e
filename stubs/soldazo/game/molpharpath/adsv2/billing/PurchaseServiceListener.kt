// Stand-in for the billing library's listener of prices, purchases and restored purchases.
package soldazo.game.molpharpath.adsv2.billing

interface PurchaseServiceListener {
    fun onPricesUpdated(iapKeyPrices: Map<String, String>)
    fun onProductPurchased(purchaseInfo: DataWrappers.PurchaseInfo)
    fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo)
}
