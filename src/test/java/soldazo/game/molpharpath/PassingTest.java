/*
 * Tests the Passing screen opened from the menu's Passing button. Each saved lockN_res flag must
 * show its achievement's icon, and karma_end and the ending flags appear as counts out of 23 and
 * out of 3. Tapping an icon opens a dialog with the achievement's title and either its own
 * citation or the shared locked one. With all nine open, starting the bonus audio stops Music, and
 * a confirmed reset clears everything and reopens Passing. The last test records the MediaPlayers
 * created so the bonus track can be checked after a pause and resume.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** J7: the Passing screen, opened by the menu's button. */
public class PassingTest extends GameTest {

    private static Activity passing() throws Exception {
        Activity menu = launch();
        tap(menu, R.id.ButtonPassing);
        return next(menu);
    }

    private static int icon(Activity passing, int n) {
        // Icons are found by the names icon1 to icon9. getIdentifier returns 0 for a name that
        // does not exist, so n outside the icons shown finds no view.
        int id = passing.getResources().getIdentifier("icon" + n, "id", passing.getPackageName());
        return shadowOf(((ImageView) passing.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps an icon and returns the shown dialog's title and citation. */
    private static String[] dialog(Activity passing, int icon) {
        tap(passing, icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's views are looked up in its own window's decor view, not in the activity's.
        View root = dialog.getWindow().getDecorView();
        String[] texts = {text(root, R.id.title), text(root, R.id.citation)};
        // The close button must dismiss the dialog, which is checked next, before the following
        // icon is tapped.
        root.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        return texts;
    }

    @Test
    public void showsTheOpenIconsTheCountsAndADialogPerIcon() throws Exception {
        // Saves achievements 1 and 5, the ending flag lock_end2 and karma_end 7. The screen shows
        // these as " 7/23" and " 2/3".
        save().edit().putBoolean("lock1_res", true).putBoolean("lock5_res", true)
                .putBoolean("lock_end2", true).putInt("karma_end", 7).commit();
        Activity passing = passing();

        assertEquals(R.drawable.achiev_1, icon(passing, 1));
        assertEquals(R.drawable.achiev_5, icon(passing, 5));
        // Achievement 2 is not saved, so its icon must be something other than its own drawable.
        assertNotEquals(R.drawable.achiev_2, icon(passing, 2));
        assertEquals(" 7/23", text(passing.getWindow().getDecorView(), R.id.textKarmaEndPoints));
        assertEquals(" 2/3", text(passing.getWindow().getDecorView(), R.id.textEndPoints));
        // With only two achievements open, the bonus audio start button stays hidden.
        assertEquals(View.GONE, passing.findViewById(R.id.ButtonAudioStart).getVisibility());

        assertEquals(passing.getString(R.string.Lock_1), dialog(passing, R.id.icon1)[0]);
        assertEquals(passing.getString(R.string.Lock_1_Citaion), dialog(passing, R.id.icon1)[1]);
        // An unopened icon still opens a dialog with its own title, but with the shared
        // Lock_Citation text instead of its citation.
        String[] locked = dialog(passing, R.id.icon2);
        assertEquals(passing.getString(R.string.Lock_2), locked[0]);
        assertEquals(passing.getString(R.string.Lock_Citation), locked[1]);
    }

    private static void allNineOpen() {
        // Saves lock1_res to lock9_res, karma_end at the 23 the screen counts out of, and one
        // ending flag.
        SharedPreferences.Editor open = save().edit().putBoolean("lock_end1", true).putInt("karma_end", 23);
        for (int n = 1; n <= 9; n++) open.putBoolean("lock" + n + "_res", true);
        open.commit();
    }

    @Test
    public void allNineOpenPlayTheBonusAndAConfirmedResetClearsThem() throws Exception {
        allNineOpen();
        Activity passing = passing();
        // With all nine open, the audio stop button is visible as soon as the screen opens.
        assertEquals(View.VISIBLE, passing.findViewById(R.id.ButtonAudioStop).getVisibility());

        tap(passing, R.id.ButtonAudioStart);
        // Starting the bonus track stops the menu's Music service, read from the application's
        // record of stopped services.
        assertEquals(Music.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());

        tap(passing, R.id.ButtonRestart);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The reset waits for confirmation: while the dialog is up, the achievements are still
        // saved.
        assertTrue(save().getBoolean("lock9_res", false));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // After the positive button, Passing has started a new Passing, which shows the cleared
        // state.
        Activity reopened = next(passing);
        assertTrue(reopened instanceof Passing);
        // Every icon falls back to lock_new, both counts drop to zero, and the bonus button hides
        // again.
        for (int n = 1; n <= 9; n++) assertEquals(R.drawable.lock_new, icon(reopened, n));
        assertEquals(" 0/23", text(reopened.getWindow().getDecorView(), R.id.textKarmaEndPoints));
        assertEquals(" 0/3", text(reopened.getWindow().getDecorView(), R.id.textEndPoints));
        assertEquals(View.GONE, reopened.findViewById(R.id.ButtonAudioStart).getVisibility());
    }

    @Test
    public void theBonusTrackPlaysAfterTheScreenWasLeftBeforeStartingIt() throws Exception {
        allNineOpen();
        List<MediaPlayer> created = new ArrayList<>();
        // The listener collects each MediaPlayer made while the screen is built. The last one made
        // is taken as the bonus track.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        try {
            Activity passing = passing();
            MediaPlayer bonus = created.get(created.size() - 1);
            // The track keeps a real device's states: a call in the wrong state is an error.
            shadowOf(bonus).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // A pause and resume before the first tap is the case under test: the track must still
            // start afterwards.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(passing);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(passing);
            tap(passing, R.id.ButtonAudioStart);
            assertTrue(bonus.isPlaying());
        } finally {
            // The static listener is cleared even when the test fails, so later tests do not keep
            // adding players to this list.
            ShadowMediaPlayer.setCreateListener(null);
        }
    }
}
