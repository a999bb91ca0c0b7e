// Stand-in for the billing library's data wrappers: only the purchase info, which names its product.
package soldazo.game.molpharpath.adsv2.billing

object DataWrappers {
    data class PurchaseInfo(val sku: String)
}
