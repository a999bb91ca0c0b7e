package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** J9: the credits, opened by the menu's Title button. */
public class TitleTest extends GameTest {

    private static void assertTextsSet(View view) {
        if (view instanceof TextView) {
            assertTrue(view.getResources().getResourceEntryName(view.getId()), ((TextView) view).length() > 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertTextsSet(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void textsAreSetLinksOpenTheBrowserAndBackOpensTheMenu() throws Exception {
        Activity menu = launch();
        tap(menu, R.id.ButtonTitle);
        Intent toTitle = shadowOf(menu).getNextStartedActivity();
        Activity title = start(toTitle);
        assertTextsSet(title.findViewById(android.R.id.content));

        int[] links = {R.id.link_telegram, R.id.link_inst, R.id.link_mp_2, R.id.ButtonStars};
        String[] addresses = {"https://telegram.example/sample_channel", "https://instagram.example/sample_profile/",
                "https://play.google.com/store/apps/details?id=com.example.game_2",
                "https://play.google.com/store/apps/details?id=com.example.game"};
        for (int i = 0; i < links.length; i++) {
            Activity credits = start(toTitle);
            tap(credits, links[i]);
            Intent browser = shadowOf(credits).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(addresses[i], browser.getDataString());
        }

        tap(title, R.id.ButtonBack);
        assertTrue(next(title) instanceof ActivityMain);
    }
}
