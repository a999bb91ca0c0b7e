/*
 * Robolectric tests of the ads flow through the real screens, using GameTest's launch, tap and
 * next helpers. One test checks that the banner shows while ads are enabled and that entering
 * Level_1 after a saved ending shows a dialog as the interstitial. It then turns ads off and
 * checks that the banners hide and no new dialog appears. The other test resets the AdsManager
 * singleton by reflection and leaves the menu before any queued task runs, then checks that a
 * second menu still hides its loading view.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;

/** J13: consent, ads start, the banner and the interstitial, while ads are enabled. */
public class AdsTest extends GameTest {

    @Test
    public void bannerShowsAndLevel1AfterAnEndingShowsTheInterstitialWhileAdsAreEnabled() throws Exception {
        Activity menu = launch();
        assertEquals(View.GONE, menu.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adLayout).getVisibility());

        // With an ending saved, the menu shows Start, and this way into Level_1 is the case whose
        // interstitial is checked next.
        save().edit().putBoolean("lock_end1", true).commit();
        tap(menu, R.id.ButtonStart);
        Activity level1 = next(menu);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();

        AdsHelper.setAdsEnabled(level1, false);
        menu = launch();
        assertEquals(View.GONE, menu.findViewById(R.id.adLayout).getVisibility());
        tap(menu, R.id.ButtonStart);
        level1 = next(menu);
        assertEquals(View.GONE, level1.findViewById(R.id.adLayout).getVisibility());
        // The latest dialog is still the one dismissed earlier, so no second interstitial was
        // created.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
    }

    @Test
    public void adsStartWhenTheConsentFormCannotShowBecauseTheMenuWasLeft() throws Exception {
        // A new process: the ads manager of an earlier test is gone.
        Field instance = AdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The player leaves the menu before the consent form has loaded: no task runs in between.
        Activity menu = Robolectric.buildActivity(ActivityMain.class, launcher()).create().start().resume().get();
        tap(menu, R.id.ButtonStart);
        assertTrue(menu.isFinishing());

        menu = launch();
        // launch idles the looper, so a loading view still visible here would mean the ads never
        // started.
        assertEquals(View.GONE, menu.findViewById(R.id.loading_view).getVisibility());
    }
}
