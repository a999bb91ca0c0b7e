/*
 * Checks that tapping a flag in the menu's langSelector recreates the menu in that language and
 * marks the flag. The Title screen's credits image must change with it, and a later launch must
 * keep the choice. The menu is built through an ActivityController so that menu.get() returns the
 * new instance after a flag tap recreates the activity.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** J10: the menu's flags set the app's language, kept across screens and restarts. */
public class LanguageTest extends GameTest {

    /**
     * These are child indexes in the flag row, which follows the order of the locales the menu
     * passes to setup.
     */
    private static final int EN = 1, UA = 4;

    @Test
    public void flagsSwitchTheLanguageOfTheMenuAndTheCredits() throws Exception {
        ActivityController<ActivityMain> menu = menu();
        Activity english = menu.get();
        tapFlag(english, UA);
        // A different instance from the same controller shows that the tap recreated the menu.
        assertNotSame(english, menu.get());
        assertEquals(new Locale("uk", "UA"), menu.get().getCurrentLanguage());
        assertTrue(flag(menu.get(), UA).isSelected());
        assertEquals(R.drawable.recl_paper_book, creditsImage(menu.get()));

        // A fresh controller stands for a restart. The Ukrainian flag still being selected shows
        // that the language was stored.
        menu = menu();
        assertTrue(flag(menu.get(), UA).isSelected());
        tapFlag(menu.get(), EN);
        assertTrue(flag(menu.get(), EN).isSelected());
        assertEquals(R.drawable.recl_paper_book_en, creditsImage(menu.get()));
    }

    /** The launcher's start of the menu, keeping the controller that recreate() goes through. */
    private static ActivityController<ActivityMain> menu() {
        ActivityController<ActivityMain> menu = Robolectric.buildActivity(ActivityMain.class, launcher()).setup();
        idle();
        return menu;
    }

    private static ImageView flag(Activity menu, int index) {
        return (ImageView) ((ViewGroup) menu.findViewById(R.id.langSelector)).getChildAt(index);
    }

    private static void tapFlag(Activity menu, int index) {
        flag(menu, index).performClick();
        idle();
    }

    private static int creditsImage(Activity menu) throws Exception {
        tap(menu, R.id.ButtonTitle);
        ImageView image = next(menu).findViewById(R.id.image_recl);
        // getCreatedFromResId gives the drawable resource the image was loaded from, so each
        // language's credits image can be compared by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
