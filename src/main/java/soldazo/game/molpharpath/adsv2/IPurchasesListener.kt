/*
 * Receives restore and purchase events that PurchasesManager forwards from its billing connector.
 */
package soldazo.game.molpharpath.adsv2

import soldazo.game.molpharpath.adsv2.billing.DataWrappers

interface IPurchasesListener {
    fun onProductRestored(purchaseInfo: DataWrappers.PurchaseInfo?)
    fun onPurchased(purchaseInfo: DataWrappers.PurchaseInfo?)
}
