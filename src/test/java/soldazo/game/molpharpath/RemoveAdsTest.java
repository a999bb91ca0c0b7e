/*
 * Tests the "reclam" purchase that turns ads off. The test store answers paid only once "reclam"
 * is in IapConnector.ownedProducts, which GameTest clears after each test. A purchase through the
 * menu's buy button or a level's ad strip must switch AdsHelper's flag off and hide the buy button
 * and ad strips. A purchase already owned must do the same as soon as the menu starts.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.billing.IapConnector;

/** J12: the "reclam" purchase from the menu's buy button and a level's ad strip, and its restore. */
public class RemoveAdsTest extends GameTest {

    @Test
    public void buyButtonRemovesTheAdsOnlyOncePaid() throws Exception {
        // Saving level 2 makes the menu show Go, which is used later to reach Level_2.
        save().edit().putInt("level", 2).commit();
        Activity menu = launch();
        tap(menu, R.id.ButtonBuyRemoveAds);
        // While the product is not owned, the tap leaves ads enabled and the button visible.
        assertTrue(AdsHelper.isAdsEnabled(menu));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ButtonBuyRemoveAds).getVisibility());

        // From here the store reports the product as owned, so the same tap completes the
        // purchase.
        IapConnector.ownedProducts.add("reclam");
        tap(menu, R.id.ButtonBuyRemoveAds);
        assertFalse(AdsHelper.isAdsEnabled(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.ButtonBuyRemoveAds).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.adLayout).getVisibility());

        // The ads-off state must carry over to a level opened afterwards.
        tap(menu, R.id.ButtonGo);
        Activity level2 = next(menu);
        assertEquals(Level_2.class, level2.getClass());
        assertEquals(View.GONE, level2.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void levelAdStripStartsThePurchase() throws Exception {
        save().edit().putInt("level", 2).commit();
        Activity menu = launch();
        tap(menu, R.id.ButtonGo);
        Activity level2 = next(menu);
        assertEquals(View.VISIBLE, level2.findViewById(R.id.adLayout).getVisibility());

        IapConnector.ownedProducts.add("reclam");
        // On a level, the ad strip itself starts the purchase.
        tap(level2, R.id.adLayout);
        assertFalse(AdsHelper.isAdsEnabled(level2));
    }

    @Test
    public void ownedPurchaseIsRestoredWhenTheMenuStarts() throws Exception {
        // The product is owned before launch, so the menu's start restores it without any tap.
        IapConnector.ownedProducts.add("reclam");
        Activity menu = launch();
        assertFalse(AdsHelper.isAdsEnabled(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.ButtonBuyRemoveAds).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.adLayout).getVisibility());
    }
}
