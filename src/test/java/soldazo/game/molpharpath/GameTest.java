package soldazo.game.molpharpath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.IapConnector;

/**
 * Runs the game under Robolectric, its host here: the player starts at the launcher's activity and
 * moves through the screens the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Before
    public void host() {
        // The host's part: Robolectric's MediaPlayer plays only media it has been told about.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void unpaid() {
        // Statics outlive a test: the store answers unpaid again, and the next menu starts billing anew.
        IapConnector.ownedProducts.clear();
        PurchasesManager.release();
    }

    /** The game's "Save" preferences. */
    protected static SharedPreferences save() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity with the launcher's intent, up to resumed. */
    protected static Activity launch() throws ClassNotFoundException {
        return start(launcher());
    }

    /** The launcher's intent for the manifest's MAIN/LAUNCHER activity. */
    protected static Intent launcher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launcher;
    }

    /** Starts the activity an intent names, up to resumed, and lets the main looper run. */
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one started last; fails when it started none. */
    protected static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        return start(intent);
    }

    /** Taps a view as the player does, and lets the main looper run. */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
