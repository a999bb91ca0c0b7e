/*
 * Fills the Save with a played game, then taps Start (at level 1) or New (at level 5). The tap
 * must reset the sums to 1000 grivna, 1 karma and thought 1, clear every flag in FLAGS, and start
 * Level_1.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;

/** J2: Start (after an ending) and New (over a saved game) save the reset values and open Level_1. */
public class NewGameTest extends GameTest {

    private static final String[] FLAGS = {"thoughts", "help_friends_1", "help_friends_2", "help_friends_3",
            "true_1", "true_2", "help_1", "help_2", "help_3"};

    @Test
    public void startAndNewSaveTheResetValuesAndOpenLevel1() throws Exception {
        // Each pair is a button id and the saved level that makes the menu show that button.
        int[][] buttonsAtLevel = {{R.id.ButtonStart, 1}, {R.id.ButtonNew, 5}};
        for (int[] button : buttonsAtLevel) {
            SharedPreferences.Editor played = save().edit().putInt("level", button[1])
                    .putInt("grivna_sum", 7).putInt("karma_sum", 9).putInt("thoughts_number", 3);
            for (String flag : FLAGS) played.putBoolean(flag, true);
            played.commit();

            Activity menu = launch();
            assertEquals(View.VISIBLE, menu.findViewById(button[0]).getVisibility());
            tap(menu, button[0]);

            // Defaults of 0 fail unless 1000, 1 and 1 were actually saved over the earlier 7, 9
            // and 3.
            assertEquals(1000, save().getInt("grivna_sum", 0));
            assertEquals(1, save().getInt("karma_sum", 0));
            assertEquals(1, save().getInt("thoughts_number", 0));
            // Reading with a default of true makes a missing key fail just as a true one does, so
            // the reset must write false.
            for (String flag : FLAGS) assertFalse(flag, save().getBoolean(flag, true));
            assertTrue(next(menu) instanceof Level_1);
        }
    }
}
