/*
 * Builds the credits screen. It loads the layout that matches the "back" theme flag from the
 * "Save" preferences, picks a promo image by locale and fills its text views from string
 * resources, with some made clickable as links. Three link rows and the stars button each open an
 * external web address with a view intent and then close the screen. The Back button and the
 * system back key return to ActivityMain after clearing stopService, so only those exits pass
 * false to Music.onPause. A single click-sound player is created in onCreate and released in
 * onDestroy.
 */
package soldazo.game.molpharpath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;

public class Title extends LocalizationActivity {

    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    SoundClick soundClick = new SoundClick();
    private MediaPlayer clickSound;
    /**
     * Stays true on the external-link paths, so leaving for a browser or store passes true to
     * Music.onPause.
     */
    public boolean stopService = true;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // getSupportActionBar is not checked for null here, so this line needs a theme that
        // provides an action bar.
        getSupportActionBar().hide();

        SharedPreferences sp  = getSharedPreferences("Save", Context.MODE_PRIVATE);
        boolean sound_button = sp.getBoolean("sound_button", true);
        boolean back = sp.getBoolean("back", true);

        if (back) {
            setContentView(R.layout.title);
        }

        else {
            setContentView(R.layout.title_white);
        }
        ImageView image_recl = findViewById(R.id.image_recl);

        // A device language of "uk" gets the recl_paper_book image; every other language gets the
        // _en version.
        if (getResources().getConfiguration().locale.getLanguage().equals("uk")) image_recl.setImageResource(R.drawable.recl_paper_book);
        else image_recl.setImageResource(R.drawable.recl_paper_book_en);

        TextView text1 = findViewById(R.id.textRecl1);
        text1.setText(R.string.reclam_2_1);

        TextView text2 = findViewById(R.id.textRecl2);
        text2.setText(R.string.reclam_2_2);

        TextView text3 = findViewById(R.id.textRecl3);
        text3.setText(R.string.reclam_2_3);

        // Created after the layout loads but before any listener can run, so every click handler
        // below finds it set.
        clickSound = MediaPlayer.create(Title.this, R.raw.drill_switch);
        TextView telegram = findViewById(R.id.telegram);
        telegram.setText(R.string.titres_telegram);
        LinearLayout link_telegram = findViewById(R.id.link_telegram);
        // On a dark theme (back true) the row flips to a white background with black text, and on
        // the white theme to black with white text, as feedback before the link opens; no click
        // sound plays.
        link_telegram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    if (back) {
                        link_telegram.setBackgroundColor(Color.WHITE);
                        telegram.setTextColor(Color.BLACK);

                    }
                    else {
                        link_telegram.setBackgroundColor(Color.BLACK);
                        telegram.setTextColor(Color.WHITE);
                    }
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.example/sample_channel"));
                    // If no app can handle the link, startActivity throws; the catch prints the
                    // error and the screen stays open, because finish is skipped.
                    startActivity(browser);
                    // Closes the credits screen once the link has opened, so returning from the
                    // link does not bring this screen back.
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };
            }
        });

        TextView inst = findViewById(R.id.inst);
        inst.setText(R.string.titres_inst);
        LinearLayout link_inst = findViewById(R.id.link_inst);
        // Same tap feedback and link handling as the row above, for its own external address.
        link_inst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    if (back) {
                        link_inst.setBackgroundColor(Color.WHITE);
                        inst.setTextColor(Color.BLACK);
                    }
                    else {
                        link_inst.setBackgroundColor(Color.BLACK);
                        inst.setTextColor(Color.WHITE);
                    }
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.example/sample_profile/"));
                    startActivity(browser);
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };
            }
        });


        Button Button_Back = findViewById(R.id.ButtonBack);
        Button_Back.setText(R.string.To_Menu);

        TextView textView1 = findViewById(R.id.textView1);
        textView1.setText(R.string.title_main);

        TextView textMess = findViewById(R.id.textViewMess);
        textMess.setText(R.string.title_mess);

        TextView textBuy = findViewById(R.id.textBuy);
        textBuy.setText(R.string.title_buy);

        TextView textView2 = findViewById(R.id.textView2);
        textView2.setText(R.string.title);

        TextView textView3 = findViewById(R.id.textView3);
        textView3.setText(R.string.title_author);
        // LinkMovementMethod makes any links in the string resource clickable instead of plain
        // text.
        textView3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView music_license_text = findViewById(R.id.music_license);
        music_license_text.setText(R.string.music_license);

        TextView music_license_text1 = findViewById(R.id.music_license_1);
        music_license_text1.setText(R.string.music_1);

        TextView music_license_name_1 = findViewById(R.id.music_license_name_1);
        music_license_name_1.setText(R.string.licenses_CC_3_0);
        // Each license name gets its own movement method, so both copies of the same string stay
        // clickable.
        music_license_name_1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView music_license_name_2 = findViewById(R.id.music_license_name_2);
        music_license_name_2.setText(R.string.licenses_CC_3_0);
        music_license_name_2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView music_license_text2 = findViewById(R.id.music_license_2);
        music_license_text2.setText(R.string.music_2);

        TextView le = findViewById(R.id.le);
        le.setText(R.string.le);
        // Made clickable as well, so links in the "le" string resource can be tapped.
        le.setMovementMethod(LinkMovementMethod.getInstance());

        Button ButtonStars = findViewById(R.id.ButtonStars);
        ButtonStars.setText(R.string.Button_Stars);
        // Unlike the link rows, this button plays the click sound and uses setBackgrC for its tap
        // feedback before it opens the store page.
        ButtonStars.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, ButtonStars);
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
                    startActivity(browser);
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };
            }
        });

        Button_Back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The sound plays before the try block, so it still plays if leaving fails.
                soundClick.soundClick(sound_button, clickSound);
                // Cleared before leaving, so the onPause that follows passes false.
                stopService = false;
                try {
                    colorsButtonSet.setBackgrC(back, Button_Back);
                    Intent intent = new Intent(Title.this, ActivityMain.class);
                    startActivity(intent);
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };

            }

        });

        TextView mp_2 = findViewById(R.id.mp_2);
        mp_2.setText(R.string.app_mp2_name);
        LinearLayout link_mp_2 = findViewById(R.id.link_mp_2);
        // Third external link row, with the same colour flip, the same failure handling and the
        // same closing of the screen as the other rows.
        link_mp_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    if (back) {
                        link_mp_2.setBackgroundColor(Color.WHITE);
                        mp_2.setTextColor(Color.BLACK);
                    }
                    else {
                        link_mp_2.setBackgroundColor(Color.BLACK);
                        mp_2.setTextColor(Color.WHITE);
                    }
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game_2"));
                    startActivity(browser);
                    finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                };
            }
        });
    }
    /**
     * Acts like the Back button but without sound or tap feedback; finish also runs after the
     * catch, so the screen closes even if starting ActivityMain fails.
     */
    @Override
    public void onBackPressed() {
        // Действие для кнопки
        try {
            stopService = false;
            Intent intent1 = new Intent(Title.this, ActivityMain.class);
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
        // Resumes the music each time the screen returns to the foreground, then passes the
        // activity to AdsHelper.showExitDialogIfOffline.
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }
    @Override
    protected void onPause() {
        // Runs before super.onPause and passes the current flag, so an exit through a link reports
        // true.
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
