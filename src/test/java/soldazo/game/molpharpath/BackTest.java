/*
 * Walks from the menu into each screen its buttons reach and presses Back there. Each screen must
 * finish and start the menu again. Pressing Back on the menu itself must then stop the Music
 * service and finish the menu.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J15: Back on every kind of screen opens the menu; Back on the menu stops the music and closes the app. */
public class BackTest extends GameTest {

    @Test
    public void backOpensTheMenuAndOnTheMenuStopsTheMusicAndCloses() throws Exception {
        // A saved level makes the menu show Go and New. The thoughts flag makes Go open Thoughts
        // rather than a level, as the expected list shows.
        save().edit().putInt("level", 2).putBoolean("thoughts", true).commit();
        Activity menu = launch();
        List<String> visited = new ArrayList<>();
        for (int button : new int[]{R.id.ButtonGo, R.id.ButtonNew, R.id.ButtonSettings, R.id.ButtonTitle, R.id.ButtonPassing}) {
            tap(menu, button);
            Activity screen = next(menu);
            visited.add(screen.getClass().getSimpleName());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // Each round carries on from the newly started menu, so the next button is tapped on a
            // live activity.
            menu = next(screen);
            assertTrue(menu instanceof ActivityMain);
        }
        assertEquals(Arrays.asList("Thoughts", "Level_1", "Settings", "Title", "Passing"), visited);

        menu.onBackPressed();
        assertEquals(Music.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
