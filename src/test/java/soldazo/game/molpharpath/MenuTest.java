/*
 * Checks which of Start, Go and New the menu shows on launch, depending on whether the Save holds
 * a level. It also checks that the launch starts the Music service.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** J1: the menu as the launcher starts it. */
public class MenuTest extends GameTest {

    @Test
    public void emptySaveShowsOnlyStartAndStartsTheMusic() throws Exception {
        Activity menu = launch();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ButtonStart).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ButtonGo).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ButtonNew).getVisibility());
        // getNextStartedService returns the earliest service the menu started that has not yet
        // been read, so Music must come first.
        assertEquals(Music.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void savedLevelShowsGoAndNew() throws Exception {
        // With level 5 saved, the menu swaps Start for Go and New.
        save().edit().putInt("level", 5).commit();
        Activity menu = launch();
        assertEquals(View.GONE, menu.findViewById(R.id.ButtonStart).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ButtonGo).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ButtonNew).getVisibility());
    }
}
