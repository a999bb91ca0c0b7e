/*
 * Runs the settings screen, which keeps two flags in the private "Save" preferences: "back"
 * chooses between the settings and settings_white layouts, and "sound_button" turns the click
 * sound on or off. onCreate reads both flags once, loads the matching layout and ticks the
 * checkboxes to match. onCheckboxClicked writes a changed box back to the preferences and, for the
 * theme box, restarts the screen so that onCreate loads the other layout. The Back button and the
 * system back key both open ActivityMain after clearing stopService.
 */
package soldazo.game.molpharpath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;

public class Settings extends LocalizationActivity {

    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    SoundClick soundClick = new SoundClick();
    private MediaPlayer clickSound;

    /**
     * Handed to Music.onPause; it stays true unless the user leaves through Back or the back key,
     * so only that in-app path passes false.
     */
    public boolean stopService = true;
    @SuppressLint({"SourceLockedOrientationActivity", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);
        boolean sound_button = sp.getBoolean("sound_button", true);
        boolean back = sp.getBoolean("back", true);
        // One player serves every click on this screen and is released in onDestroy.
        clickSound = MediaPlayer.create(Settings.this, R.raw.drill_switch);

        // Both flags default to true, so a fresh install gets the settings layout with sound on.
        if (back) {
            setContentView(R.layout.settings);
        }

        else {
            setContentView(R.layout.settings_white);
        }

        if (back) {
            ((CheckBox) findViewById(R.id.back)).setChecked(true);
        }
        else {
            ((CheckBox) findViewById(R.id.back)).setChecked(false);
        }

        if (sound_button) {
            ((CheckBox) findViewById(R.id.sound)).setChecked(true);
        }
        else {
            ((CheckBox) findViewById(R.id.sound)).setChecked(false);
        }

        TextView textView1 = findViewById(R.id.textView1);
        textView1.setVisibility(View.GONE);

        Button ButtonSettingsSave = findViewById(R.id.ButtonSettingsSave);
        // The layout's save button is relabelled and acts only as a way back, because each
        // checkbox already saves its own change.
        ButtonSettingsSave.setText(R.string.Back);

        ButtonSettingsSave.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                // sound_button and back are the values read in onCreate, so unticking the sound
                // box does not silence this click until the screen is created again.
                soundClick.soundClick(sound_button, clickSound);
                // Cleared before leaving, so the onPause that follows passes false.
                stopService = false;
                try {

                    colorsButtonSet.setBackgrC(back, ButtonSettingsSave);
                    Intent intent = new Intent(Settings.this, ActivityMain.class);
                    startActivity(intent);
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };
            }

        });
    }

    /**
     * Handles a click on either checkbox by its view id; isChecked already reports the state after
     * the click.
     */
    public void onCheckboxClicked(View v) {

        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        // is the view now checked?
        boolean checked = ((CheckBox) v).isChecked();
        // check which checkbox was clicked
        switch (v.getId()) {
            // Restarting the activity makes onCreate run again and load the layout for the new
            // value.
            case R.id.back:
                if (checked){
                    e.putBoolean("back", true);

                }
                else {
                    e.putBoolean("back", false);

                }
                Intent intent = new Intent(Settings.this, Settings.class);
                startActivity(intent);
                finish();
                break;

            case R.id.sound:
                if (checked){
                    e.putBoolean("sound_button", true);
                }
                else {
                    e.putBoolean("sound_button", false);

                }

                break;

        }
        // apply() updates the in-memory preferences at once, so the restarted screen, created
        // after this method returns, already sees the new value.
        e.apply();

    }

    /**
     * Does what the Back button does, but plays no click sound.
     */
    @Override
    public void onBackPressed() {
        // Действие для кнопки
        try {
            stopService = false;
            Intent intent1 = new Intent(Settings.this, ActivityMain.class);
            startActivity(intent1);
            finish();
        }
        catch(Exception e1){
            e1.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }
    @Override
    protected void onPause() {
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.create returns null when the player cannot be made, so release runs only on
        // a real player.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

}
