/*
 * Background music service that plays one of two looping tracks, chosen at random. Its static
 * onResume and onPause let activities resume or pause it through the shared instance without
 * binding.
 */
package soldazo.game.molpharpath;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class Music extends Service {
    private MediaPlayer player;
    private int position;
    private static Music instance;

    @Override
    public void onCreate() {
        // Math.random() is below 1, so pos is 0 or 1, each about half the time.
        int pos = (int) (Math.random() * 2);

        if (pos == 0) player = MediaPlayer.create(this, R.raw.simple_sonata);
        else if (pos == 1) player = MediaPlayer.create(this, R.raw.lost_love_song);

        player.setLooping(true);
        instance = this;
    }

    public void onDestroy() {
        stopSelf();
        player.stop();
        player.release();
        instance = null;
        super.onDestroy();
    }

    public static void onResume(){
        Music music = instance;
        if(music == null) return;

        // Acts only when the player is not playing, and then moves back to the position stored by
        // onPause.
        if (!music.player.isPlaying())
        {
            music.player.start();
            music.player.seekTo(music.position);
        }
    }

    public static void onPause(boolean stopService){
        Music music = instance;
        // Returns without pausing when no service is running or when the caller is switching
        // screens.
        if(music == null || !stopService) return;
        music.position = music.player.getCurrentPosition();
        music.player.pause();

    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public int onStartCommand(Intent i, int flags, int startId) {
        player.start();
        return START_NOT_STICKY;
    }
}
