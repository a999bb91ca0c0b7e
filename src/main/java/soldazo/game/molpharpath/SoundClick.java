/*
 * Plays the given click sound, but only when the sound flag is true.
 */
package soldazo.game.molpharpath;

import android.media.MediaPlayer;

public class SoundClick {

    public void soundClick(boolean sound_button, MediaPlayer clickSound){
        if (sound_button) {
            clickSound.start();
        }

    }

}
