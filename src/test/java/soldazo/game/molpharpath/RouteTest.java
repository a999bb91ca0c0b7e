/*
 * Plays the story through the real screens and checks the Save after every answer. step() is the
 * shared driver: it checks the grivna and karma shown against the running totals in the grivna and
 * karma fields, then taps an answer and Next. It adds the changes shown in textMoney and
 * textKarma, requires the Save to match the new totals, and starts the next screen. go() saves a
 * level and k, reloads the totals from the Save and taps Go, so each test begins at a chosen point
 * of the route.
 */
package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J3 to J7 along the story: Go, the levels, Thoughts, the endings and the finish's achievements. */
public class RouteTest extends GameTest {

    /** The grivna and karma the Save should hold. */
    private int grivna = 1000, karma = 1;

    @Test
    public void freshGamePlaysTheWholeRouteToTheCredits() throws Exception {
        Activity a = launch();
        tap(a, R.id.ButtonStart);
        a = next(a);
        StringBuilder route = new StringBuilder();
        // The loop ends at Title, the credits screen the finish leads to, and records every screen
        // on the way.
        while (!(a instanceof Title)) {
            route.append(a.getClass().getSimpleName()).append(' ');
            if (a instanceof Thoughts) {
                int n = save().getInt("thoughts_number", 0);
                assertEquals(" " + n, text(a, R.id.textView1_1));
                // Thoughts shows the current thoughts_number and a text starting with the matching
                // string. Thought 1 picks thoughts_1, 2 picks thoughts_2, and any other number
                // picks thoughts_3.
                assertTrue(text(a, R.id.textView2).startsWith(a.getString(n == 1 ? R.string.thoughts_1
                        : n == 2 ? R.string.thoughts_2 : R.string.thoughts_3)));
            }
            // Level_1 gets YesOneLine tapped before its answer is given.
            if (a instanceof Level_1) tap(a, R.id.YesOneLine);
            // Level_1 answers in its second row; Level_8's second answer keeps ending 1 away.
            a = step(a, a instanceof Level_1 ? R.id.Button2_1 : a instanceof Level_8 ? R.id.Button1_2 : 0);
        }
        // Each level appears three times, except Level_1 once and Level_10 four times. Thoughts
        // comes after Level_2, Level_6 and Level_7.
        assertEquals("Level_1 Level_2 Level_2 Level_2 Thoughts Level_3 Level_3 Level_3 Level_4 Level_4 Level_4 "
                + "Level_5 Level_5 Level_5 Level_6 Level_6 Level_6 Thoughts Level_7 Level_7 Level_7 Thoughts "
                + "Level_8 Level_8 Level_8 Level_9 Level_9 Level_9 Level_10 Level_10 Level_10 Level_10 "
                + "Level_11 Level_11 Level_11 Level_12 Level_12 Level_12 ", route.toString());
        // The full run ends with achievement 5 open, the final karma stored as karma_end, and the
        // level back at 1.
        assertTrue(save().getBoolean("lock5_res", false));
        assertEquals(karma, save().getInt("karma_end", 0));
        assertEquals(1, save().getInt("level", 0));
    }

    @Test
    public void endingsOneAndTwoSaveTheirFlagAndLeadToTheMenu() throws Exception {
        // Starting from -8, the answer's -2 brings karma to -10.
        save().edit().putInt("karma_sum", -8).commit();
        Activity a = step(next(go(8, 0)), R.id.Button1_1); // -2 karma: below -9
        assertTrue(save().getBoolean("lock_end1", false));
        assertEquals(1, save().getInt("level", 0));
        // The ending's Next button reads To_Menu, and one more step leads to the menu instead of a
        // level.
        assertEquals(a.getString(R.string.To_Menu), text(a, R.id.ButtonNext));
        assertTrue(step(a, 0) instanceof ActivityMain);

        a = step(next(go(11, 1)), R.id.Button1_2); // way_10_2 = 2
        assertTrue(save().getBoolean("lock_end2", false));
        assertEquals(1, save().getInt("level", 0));
        assertTrue(step(a, 0) instanceof ActivityMain);
    }

    @Test
    public void goRoutesBySavedLevelAndK() throws Exception {
        // At level 5, k 1 keeps Go on Level_5, while k 3 moves to Level_6 and stores k 0. At level
        // 10, k 3 still opens Level_10; at level 6, k 3 opens Thoughts.
        assertGo(go(5, 1), Level_5.class);
        assertGo(go(5, 3), Level_6.class);
        assertEquals(0, save().getInt("k", -1));
        assertGo(go(10, 3), Level_10.class);
        assertGo(go(6, 3), Thoughts.class);
        // With the thoughts flag set, Go opens Thoughts even at level 2 with k 0.
        save().edit().putBoolean("thoughts", true).commit();
        assertGo(go(2, 0), Thoughts.class);
    }

    @Test
    public void level7ChargesEvent1AsTheThirdScene() throws Exception {
        // With trinity6 "231", the third scene (k 2) is event 1, whose charge of 112 leaves 888
        // grivna.
        save().edit().putString("trinity6", "231").commit();
        assertTrue(step(next(go(7, 2)), 0) instanceof Thoughts);
        assertEquals(1000 - 112, save().getInt("grivna_sum", 0));
    }

    @Test
    public void level10ChargesItsLastSceneOnceWhenItIsOpenedAgain() throws Exception {
        // Leaving Level_10 with Back and opening it again must not charge twice. Only 15 grivna
        // are gone after the scene is answered.
        next(go(10, 3)).onBackPressed();
        step(next(go(10, 3)), 0);
        assertEquals(1000 - 15, save().getInt("grivna_sum", 0));
    }

    @Test
    public void level9OpensAchievement2WithTheThirdHelp() throws Exception {
        // Two helps are already saved, so the help given in Level_9 is the third. It opens
        // achievement 2 and shows exactly one toast; trinity8 fixes the scene order for this run.
        save().edit().putString("trinity8", "312").putBoolean("help_friends_1", true)
                .putBoolean("help_friends_2", true).commit();
        step(next(go(9, 0)), R.id.Button1_1);
        assertTrue(save().getBoolean("lock2_res", false));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void finishShowsAchievementToastsOnceAndKeepsTheBestKarma() throws Exception {
        // Run 0 saves karma 3 and run 1 saves karma 2. karma_end stays 3 after both, so a worse
        // final karma does not replace it.
        for (int run = 0; run < 2; run++) {
            save().edit().putInt("karma_sum", 3 - run).commit();
            // a is the screen reached after two steps in Level_12, and its own step leads to
            // Title.
            Activity a = step(step(next(go(12, 0)), 0), 0);
            assertEquals(2, ShadowToast.shownToastCount()); // 9, then 5; none the second time
            View toast = ShadowToast.getLatestToast().getView();
            // The latest toast is achievement 5's, built by Achive's layout: the opened string and
            // the title on two lines, with achiev_5 as its icon.
            assertEquals(a.getString(R.string.Open_aciev) + "\n" + a.getString(R.string.Lock_5),
                    ((TextView) toast.findViewById(R.id.custom_title_text)).getText().toString());
            assertEquals(R.drawable.achiev_5, shadowOf(((ImageView) toast.findViewById(R.id.custom_toast_icon))
                    .getDrawable()).getCreatedFromResId());
            assertTrue(save().getBoolean("lock9_res", false) && save().getBoolean("lock5_res", false));
            assertEquals(3, save().getInt("karma_end", 0));
            assertTrue(step(a, 0) instanceof Title);
        }
    }

    @Test
    public void thoughtsTextFollowsWay43AndKarma() throws Exception {
        // Each case is thoughts_number, way_4_3, karma_sum and the expected text. For thought 2,
        // way_4_3 of 3 gives thoughts_2_1 and 1 gives thoughts_2_2. For thought 3, karma 2 gives
        // thoughts_3_1, karma 1 and -6 give thoughts_3_2, and -7 gives thoughts_3_3.
        int[][] cases = {{2, 3, 1, R.string.thoughts_2_1}, {2, 1, 1, R.string.thoughts_2_2},
                {3, 0, 2, R.string.thoughts_3_1}, {3, 0, 1, R.string.thoughts_3_2},
                {3, 0, -6, R.string.thoughts_3_2}, {3, 0, -7, R.string.thoughts_3_3}};
        for (int[] c : cases) {
            save().edit().putInt("thoughts_number", c[0]).putInt("way_4_3", c[1]).putInt("karma_sum", c[2])
                    .putBoolean("thoughts", true).commit();
            Activity a = next(go(6, 3));
            // The shown text is the base thoughts string, a space, then the case's own text.
            assertEquals(a.getString(c[0] == 2 ? R.string.thoughts_2 : R.string.thoughts_3) + " "
                    + a.getString(c[3]), text(a, R.id.textView2));
        }
    }

    /** Saves level and k as the levels do, opens the menu and taps Go. */
    private Activity go(int level, int k) throws Exception {
        // The totals are read after level and k are saved, so step checks from what this test's
        // Save holds. Unset sums count as 1000 and 1.
        save().edit().putInt("level", level).putInt("k", k).commit();
        grivna = save().getInt("grivna_sum", 1000);
        karma = save().getInt("karma_sum", 1);
        Activity menu = launch();
        tap(menu, R.id.ButtonGo);
        return menu;
    }

    private static void assertGo(Activity menu, Class<?> screen) {
        // The menu must have started exactly this screen and no other.
        assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /**
     * Checks the sums and question shown, taps the answer (or the first one shown), then Next; checks
     * that the Save changed by the results shown, and starts the screen the app started.
     */
    private Activity step(Activity a, int answer) throws Exception {
        // Screens without a grivna view skip the check of the sums shown.
        if (a.findViewById(R.id.grivna) != null) {
            assertEquals(grivna + "", text(a, R.id.grivna));
            assertEquals(karma + "", text(a, R.id.karma));
        }
        assertTrue(text(a, R.id.textView2).length() > 0);
        // The given answer is tried first, and 0 skips it. Otherwise the first shown of Button1_1
        // to Button1_3 is tapped, so a screen without answers goes straight to Next.
        for (int id : new int[] {answer, R.id.Button1_1, R.id.Button1_2, R.id.Button1_3}) {
            View button = id == 0 ? null : a.findViewById(id);
            if (button != null && button.isShown()) {
                tap(a, id);
                break;
            }
        }
        assertTrue(a.findViewById(R.id.ButtonNext).isShown());
        tap(a, R.id.ButtonNext);
        // Totals grow by the changes printed after Next: karma 1 with a shown "-2" change becomes
        // -1, and the Save must then equal these totals.
        grivna += shown(a, R.id.textMoney);
        karma += shown(a, R.id.textKarma);
        assertEquals(grivna, save().getInt("grivna_sum", 1000));
        assertEquals(karma, save().getInt("karma_sum", 1));
        return next(a);
    }

    /** The change a result text such as "-108 grivna" tells of, 0 when it is not shown. */
    private static int shown(Activity a, int id) {
        TextView view = a.findViewById(id);
        // Integer.parseInt takes the word before the first space, accepting a leading sign. It
        // throws NumberFormatException if the text starts with anything else.
        return view != null && view.isShown() ? Integer.parseInt(view.getText().toString().split(" ")[0]) : 0;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
