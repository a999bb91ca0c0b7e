/*
 * Runs one multi-pass story screen. Each pass shows a scene picked by the digit at position k of
 * the saved "trinity4" string and lets the player pick one of three answers. Each answer writes
 * karma, money, path flags and k+1 back to the "Save" preferences. The Next button then reopens
 * this activity for the next pass, or resets k and moves on to Level_6 after the third. The
 * counterLine flag, the preference values read in onCreate, and the ad and purchase callbacks that
 * hide the ad area are the state the handlers share.
 */
package soldazo.game.molpharpath;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

/**
 * Implements IPurchasesListener so that buying or restoring the "reclam" product can hide the ad
 * area while this screen is open.
 */
public class Level_5 extends LocalizationActivity implements
        IPurchasesListener {

    private LinearLayout adLayout;
    private MediaPlayer clickSound;

    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Set to true by the first answer click; every answer handler checks it first, so only one
     * choice per pass is recorded.
     */
    public boolean counterLine = false;

    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause; set to false just before this screen starts another activity (next
     * pass, Level_6 or main menu).
     */
    public boolean stopService = true;
    Achive achive = new Achive();

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // If "trinity4" was never saved, a fresh random value is used but not stored, so a
        // restarted pass may see a different sequence.
        final String trinity4 = sp.getString("trinity4", Generate_Trinity.generateRandomTrinity());
        // A new "trinity5" is generated and stored on every creation, including the restarts
        // between passes, so the value that remains is the one from the last pass.
        final String trinity5 = Generate_Trinity.generateRandomTrinity();
        editor.putString("trinity5", trinity5);
        // k counts finished passes of this level (0, 1 or 2) and indexes the character digit in
        // trinity4; charAt(k) needs trinity4 to be longer than k.
        final int k = sp.getInt("k", 0);
        final boolean back = sp.getBoolean("back", true);
        final int grivna_sum = sp.getInt("grivna_sum", 1000);
        final int karma_sum = sp.getInt("karma_sum", 1);


        editor.putInt("level", 5);
        editor.apply();

        // The "back" preference picks the layout variant and is also passed to ColorsButtonSet so
        // button highlights match it.
        if (back) {
            setContentView(R.layout.level);
        } else {
            setContentView(R.layout.level_white);
        }

        adLayout = findViewById(R.id.adLayout);
        // AdsManager places the banner into adView inside adLayout; adLayout doubles as the tap
        // target for buying "reclam" further below.
        AdsManager.showInterstitialBanner(this, findViewById(R.id.adView), adLayout);
        final boolean sound_button = sp.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        TextView textView1 = findViewById(R.id.textView1);
        TextView textView1_1 = findViewById(R.id.textView1_1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        final TextView textView4 = findViewById(R.id.textView4);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        Button button1_1 = findViewById(R.id.Button1_1);
        Button button1_2 = findViewById(R.id.Button1_2);
        Button button1_3 = findViewById(R.id.Button1_3);
        TextView textGrivna = findViewById(R.id.grivna);
        TextView textKarmaSum = findViewById(R.id.karma);
        final Button buttonNext = findViewById(R.id.ButtonNext);
        ImageView imageCharacter = findViewById(R.id.imageView);
        ImageView imageGrivna = findViewById(R.id.imageGrivna);
        ImageView imageKarma = findViewById(R.id.imageKarma);
        textGrivna.setText(grivna_sum + "");
        textKarmaSum.setText(karma_sum + "");

        // Shows the pass number starting at 1, e.g. k=0 shows "1".
        textView1_1.setText((k + 1) + "");
        textView1.setText(R.string.Lev5);
        button1_1.setText(R.string.Button_1);
        button1_2.setText(R.string.Button_2);
        button1_3.setText(R.string.Button_3);
        buttonNext.setText(R.string.Button_Next);
        imageCharacter.startAnimation(animation);

        String characterName;
        // Digit 2 selects the "phone" drawable, 3 selects "katya", and any other value, including
        // a non-digit whose getNumericValue is -1, falls back to "yarik".
        if (Character.getNumericValue(trinity4.charAt(k)) == 2) {
            characterName = "phone";
        } else if (Character.getNumericValue(trinity4.charAt(k)) == 3) {
            characterName = "katya";
        } else {
            characterName = "yarik";
        }
        // Resources are looked up by name at runtime, so the drawable names must exist in the
        // package or getIdentifier returns 0.
        imageCharacter.setImageResource(imageCharacter.getContext().getResources().getIdentifier(characterName, "drawable", imageCharacter.getContext().getPackageName()));
        imageGrivna.setImageResource(imageCharacter.getContext().getResources().getIdentifier("grivna", "drawable", imageCharacter.getContext().getPackageName()));
        imageKarma.setImageResource(imageCharacter.getContext().getResources().getIdentifier("karma", "drawable", imageCharacter.getContext().getPackageName()));
        // Chooses the scene text and option text for the same digit; a digit outside 1 to 3
        // matches no case and leaves both views with their layout text.
        switch (Character.getNumericValue(trinity4.charAt(k))) {
            case 3:
                try {
                    textView2.setText(R.string.Lev5_3);
                    textView3.setText(R.string.Lev5_3_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // A saved "way_2_2" of 1 or 2 replaces the default Lev5_2_2 text with
                    // Lev5_2_1; 0 (never saved) or any other value keeps Lev5_2_2.
                    int way_2_2 = sp.getInt("way_2_2", 0);
                    textView2.setText(R.string.Lev5_2_2);
                    if (way_2_2 == 1 || way_2_2 == 2) {
                        textView2.setText(R.string.Lev5_2_1);
                    }
                    textView3.setText(R.string.Lev5_2_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    textView2.setText(R.string.Lev5_1);
                    textView3.setText(R.string.Lev5_1_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        button1_1.setText(R.string.Button_1);
        button1_2.setText(R.string.Button_2);
        button1_3.setText(R.string.Button_3);
        buttonNext.setText(R.string.Button_Next);
        // The outcome text, Next button and karma and money deltas stay hidden until one answer is
        // picked.
        textView4.setVisibility(View.INVISIBLE);
        buttonNext.setVisibility(View.INVISIBLE);
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);

        button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        // Highlights the chosen button and marks the other two as not selected,
                        // using the theme flag read above.
                        colorsButtonSet.setBackgrC(back, button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_3);

                        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Answer 1 gives karma -1 for digit 3, no karma change for digit 2 and +1
                        // for every other digit. Example: karma_sum 1 with digit 1 saves 2.
                        if (Character.getNumericValue(trinity4.charAt(k)) == 3) {
                            textView4.setText(R.string.Lev5_3_1);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_1);
                            editor.putInt("karma_sum", karma_sum - 1);
                        } else if (Character.getNumericValue(trinity4.charAt(k)) == 2) {
                            textView4.setText(R.string.Lev5_2_3);
                        } else {
                            textView4.setText(R.string.Lev5_1_1);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_1);
                            editor.putInt("karma_sum", karma_sum + 1);
                        }
                        // Records the answer number under a key built from the digit, e.g. digit 2
                        // stores "way_4_2" = 1.
                        editor.putInt("way_4_" + Character.getNumericValue(trinity4.charAt(k)), 1);
                        textView4.setVisibility(View.VISIBLE);
                        // Saving k+1 here is what advances the next pass; the Next handler still
                        // compares the old k captured in onCreate.
                        editor.putInt("k", k + 1);
                        buttonNext.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_3);
                        // Only this handler makes textView3 visible.
                        textView3.setVisibility(View.VISIBLE);

                        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        // Answer 2 gives karma -2 for digit 1, -1 for digit 2, and +1 for every
                        // other digit, which also sets "true_1".
                        if (Character.getNumericValue(trinity4.charAt(k)) == 1) {
                            textView4.setText(R.string.Lev5_1_2);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_2);
                            editor.putInt("karma_sum", karma_sum - 2);
                            editor.apply();
                        } else if (Character.getNumericValue(trinity4.charAt(k)) == 2) {
                            textView4.setText(R.string.Lev5_2_4);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_1);
                            editor.putInt("karma_sum", karma_sum - 1);
                        } else {
                            textView4.setText(R.string.Lev5_3_2);
                            editor.putBoolean("true_1", true);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_1);
                            editor.putInt("karma_sum", karma_sum + 1);
                        }
                        // Same path record as answer 1, with value 2.
                        editor.putInt("way_4_" + Character.getNumericValue(trinity4.charAt(k)), 2);
                        textView4.setVisibility(View.VISIBLE);
                        editor.putInt("k", k + 1);

                        buttonNext.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        button1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, button1_2);

                        SharedPreferences sp = getSharedPreferences("Save", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Answer 3 gives karma -2 for digits 3 and 2. Every other digit gets +2
                        // karma, costs 108 grivna and may unlock an achievement.
                        if (Character.getNumericValue(trinity4.charAt(k)) == 3) {
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_2);
                            editor.putInt("karma_sum", karma_sum - 2);
                            textView4.setText(R.string.Lev5_3_3);
                            editor.putInt("way_4_" + Character.getNumericValue(trinity4.charAt(k)), 1);
                        } else if (Character.getNumericValue(trinity4.charAt(k)) == 2) {
                            textView4.setText(R.string.Lev5_2_5);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_2);
                            editor.putInt("karma_sum", karma_sum - 2);
                        } else {
                            textView4.setText(R.string.Lev5_1_3);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_2);
                            editor.putInt("karma_sum", karma_sum + 2);
                            // apply updates the in-memory preferences at once, so the read of
                            // "help_friends_3" below already sees true.
                            editor.putBoolean("help_friends_3",true);
                            editor.apply();

                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_108);
                            // Like karma, money is computed from the value read in onCreate, e.g.
                            // 1000 becomes 892.
                            editor.putInt("grivna_sum", grivna_sum - 108);

                            boolean helpFriends1 = sp.getBoolean("help_friends_1", false);
                            boolean helpFriends2 = sp.getBoolean("help_friends_2", false);
                            boolean helpFriends3 = sp.getBoolean("help_friends_3", false);
                            // Achievement 2 opens only when all three help_friends flags are true
                            // and "lock2_res" is still false; storing lock2_res makes it fire
                            // once.
                            if ((helpFriends1&helpFriends2&helpFriends3)&(!sp.getBoolean("lock2_res", false))){
                                editor.putBoolean("lock2_res", true);
                                editor.apply();
                                achive.open_achiev(Level_5.this,2);
                            }
                        }
                        // Records answer 3 under the digit key; this put comes after any earlier
                        // put of the same key in this editor, so its value is the one saved.
                        editor.putInt("way_4_" + Character.getNumericValue(trinity4.charAt(k)), 3);
                        textView4.setVisibility(View.VISIBLE);
                        editor.putInt("k", k + 1);
                        editor.apply();
                        buttonNext.setVisibility(View.VISIBLE);
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        buttonNext.setOnClickListener(new View.OnClickListener() {
            // Clearing stopService before leaving lets Music.onPause receive false for this
            // switch.
            public void onClick(View v) {
                try {
                    stopService = false;
                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, buttonNext);
                    // k is the value from creation: for k=0 or 1 the level restarts with the saved
                    // k+1, so there are three passes. At k=2 the saved count is reset to 0 for the
                    // next visit and play moves to Level_6.
                    if (k < 2) {
                        Intent intent = new Intent(Level_5.this, Level_5.class);
                        startActivity(intent);
                        // finish removes this instance so the back stack does not grow with each
                        // pass.
                        finish();
                    } else {
                        SharedPreferences.Editor editor = getSharedPreferences("Save", Context.MODE_PRIVATE).edit();
                        editor.putInt("k", 0);
                        editor.apply();

                        Intent intent = new Intent(Level_5.this, Level_6.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the ad area starts the purchase flow for the "reclam" product, then plays the
        // click sound.
        adLayout.setOnClickListener(v -> {
            try {
                PurchasesManager.buy(this, "reclam");
                soundClick.soundClick(sound_button, clickSound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onBackPressed() {
        try {
            stopService = false;
            Intent intent = new Intent(Level_5.this, ActivityMain.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when starting the main menu throws, so the screen closes either way.
        finish();
    }


    //приостановка, возобновление музыки
    @Override
    protected void onResume() {
        super.onResume();
        // AdsHelper may show an exit dialog if the device is offline each time the screen returns
        // to the foreground.
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause so the music decision uses the flag set by the navigation
        // handlers.
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the click sound's MediaPlayer; it may be null if MediaPlayer.create failed.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    /**
     * Only hides adLayout when ads are disabled; it never makes the area visible again.
     */
    private void checkBuyButtonVisibility() {
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) {
            adLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        // Any other SKU leaves the ad setting unchanged.
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}
