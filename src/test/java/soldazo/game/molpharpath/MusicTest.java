package soldazo.game.molpharpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J11: the track the menu's Music service plays, with the service created and started by the host. */
public class MusicTest extends GameTest {

    @Test
    public void playsAcrossScreensPausesWhenLeftAndResumesOnReturn() throws Exception {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        Activity menu = launch();
        Intent started = shadowOf(menu).getNextStartedService();
        // The host creates the service the menu started; its track is the player made meanwhile.
        List<MediaPlayer> created = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        ServiceController<Music> music = Robolectric.buildService(Music.class, started).create();
        ShadowMediaPlayer.setCreateListener(null);
        try {
            music.startCommand(0, 1);
            MediaPlayer track = created.get(0);
            assertTrue(track.isPlaying());

            tap(menu, R.id.ButtonSettings);
            host.callActivityOnPause(menu); // the menu gives way to Settings
            Activity settings = next(menu);
            assertTrue(track.isPlaying());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            int played = track.getCurrentPosition();
            host.callActivityOnPause(settings); // the player leaves the app
            assertFalse(track.isPlaying());
            host.callActivityOnResume(settings); // and returns: the track goes on where it paused
            idle();
            assertTrue(track.isPlaying());
            assertEquals(played, track.getCurrentPosition());
        } finally {
            music.destroy();
        }
    }
}
