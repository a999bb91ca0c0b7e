/*
 * With no active network, a level opened while ads are enabled shows an AlertDialog with the
 * connection_error message. Its positive button finishes that level. With ads disabled, launching
 * the menu shows no dialog at all. offline() removes the ConnectivityManager's active network
 * through its Robolectric shadow.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import soldazo.game.molpharpath.adsv2.AdsHelper;

/** J14: a screen's resume with no network. */
public class OfflineTest extends GameTest {

    private static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineWithAdsTheResumeAsksToExitAndExitClosesTheScreen() throws Exception {
        Activity menu = launch();
        // Online, the menu's launch shows no dialog, so any dialog found later comes from the
        // level.
        assertNull(ShadowDialog.getLatestDialog());
        tap(menu, R.id.ButtonStart);
        // The network goes only after the menu has launched and been left, so the check runs on
        // the level's resume.
        offline();
        Activity level = next(menu);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(level.getString(R.string.connection_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(level.isFinishing());
    }

    @Test
    public void offlineWithoutAdsNoDialog() throws Exception {
        // Ads are turned off before going offline and launching, so the menu's resume meets both
        // conditions at once.
        AdsHelper.setAdsEnabled(RuntimeEnvironment.getApplication(), false);
        offline();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
