/*
 * Keeps an ads-enabled flag in private shared preferences and uses it, together with the current
 * connectivity state, to block play when offline. The flag is written by setAdsEnabled and read by
 * isAdsEnabled. showExitDialogIfOffline checks both the network and the flag, and only then shows
 * a dialog that cannot be dismissed without finishing the activity.
 */
package soldazo.game.molpharpath.adsv2

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import soldazo.game.molpharpath.R

object AdsHelper {

    private const val SP_NAME = "ads_data"
    private const val SP_KEY_ADS_ENABLED = "ads_enabled"

    @JvmStatic
    fun setAdsEnabled(context: Context, value: Boolean) {
        getSharedPreferences(context).edit().putBoolean(SP_KEY_ADS_ENABLED, value).apply()
    }

    @JvmStatic
    fun isAdsEnabled(context: Context): Boolean {
        // An unset key reads as true, so ads count as enabled until setAdsEnabled(context, false)
        // has been called.
        return getSharedPreferences(context).getBoolean(SP_KEY_ADS_ENABLED, true)
    }

    @JvmStatic
    fun showExitDialogIfOffline(activity: AppCompatActivity) {
        val isInternetAvailable: Boolean = isNetworkAvailable(activity)
        val isAdsEnabled: Boolean = isAdsEnabled(activity)
        // Either condition alone shows nothing: an offline user with ads disabled can keep
        // playing, and so can an online user with ads enabled.
        if (!isInternetAvailable && isAdsEnabled) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.connection_error)
                .setCancelable(false)
                .setPositiveButton(R.string.exit) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                    activity.finish()
                }
                .show()
        }
    }

    private fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means no default network, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
