package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** J8: the Settings boxes, reached by the menu's button; their taps reach onCheckboxClicked through the layout. */
public class SettingsTest extends GameTest {

    private static int background(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void themeBoxSwitchesToWhiteAndSoundBoxTurnsTheMusicOff() throws Exception {
        Activity menu = launch();
        assertEquals(Color.BLACK, background(menu));
        tap(menu, R.id.ButtonSettings);
        Activity settings = next(menu);
        assertEquals(Color.BLACK, background(settings));

        tap(settings, R.id.back);
        assertFalse(save().getBoolean("back", true));
        assertTrue(settings.isFinishing());
        Activity white = next(settings);
        assertTrue(white instanceof Settings);
        assertEquals(Color.WHITE, background(white));
        assertFalse(((CheckBox) white.findViewById(R.id.back)).isChecked());

        tap(white, R.id.sound);
        assertFalse(save().getBoolean("sound_button", true));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        tap(white, R.id.ButtonSettingsSave);
        Activity whiteMenu = next(white);
        assertTrue(whiteMenu instanceof ActivityMain);
        assertEquals(Color.WHITE, background(whiteMenu));
        assertEquals(Music.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(app.getAllStartedServices().isEmpty());
        tap(whiteMenu, R.id.ButtonTitle);
        assertEquals(Color.WHITE, background(next(whiteMenu)));
    }
}
