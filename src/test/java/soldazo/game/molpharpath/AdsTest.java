package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import soldazo.game.molpharpath.adsv2.AdsHelper;

/** J13: consent, ads start, the banner and the interstitial, while ads are enabled. */
public class AdsTest extends GameTest {

    @Test
    public void bannerShowsAndLevel1AfterAnEndingShowsTheInterstitialWhileAdsAreEnabled() throws Exception {
        Activity menu = launch();
        assertEquals(View.GONE, menu.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adLayout).getVisibility());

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
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
    }
}
