/*
 * Runs the first level of a branching text game as a fullscreen screen. On creation it resets the
 * run state saved in the "Save" preferences and picks a dark or white layout from the saved "back"
 * flag. It then reveals the story in two steps: a yes/no answer unlocks three options, and any
 * option unlocks the Next button that opens Level_2. Two one-shot flags let each step be answered
 * once, stopService tells the music helper whether a pause comes from moving to another screen of
 * the game, and the purchase callbacks hide the ad area once the "reclam" product is bought or
 * restored.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

/**
 * Purchase results reach this activity through onPurchased and onProductRestored, which both run
 * checkRemoveAds and then checkBuyButtonVisibility.
 */
public class Level_1 extends LocalizationActivity implements IPurchasesListener {

    Generate_Trinity generate_trinity = new Generate_Trinity();

    /**
     * Set by whichever of Yes or No is handled first; both handlers check it, so every later click
     * on either button does nothing until the activity is recreated.
     */
    public boolean counterLine = false;
    /**
     * The same one-shot guard for the three option buttons: the first option chosen fixes the text
     * in textView5 and the button colours.
     */
    public boolean counterLine2 = false;
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    SoundClick soundClick = new SoundClick();
    Achive achive = new Achive();

    /**
     * Stays true while the screen merely leaves the foreground; the Next and back handlers set it
     * false before starting another activity, so the onPause that follows passes false to
     * Music.onPause.
     */
    public boolean stopService = true;

    private LinearLayout adLayout;
    /**
     * Created once in onCreate and shared by every click handler, then released in onDestroy.
     */
    private MediaPlayer clickSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Game progress lives in the private "Save" preferences file, which is read here and again
        // in open_achiev.
        SharedPreferences preferences = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        // The default of true selects the level_1 layout and dark styling; false selects
        // level_1_white, and every button colour call below receives the same value.
        boolean back = preferences.getBoolean("back", true);

        // Entering level 1 starts a new run: the level number, path string, a freshly generated
        // trinity value and the k counter are overwritten before any choice is made.
        ed.putInt("level", 1);
        ed.putString("string_path", "");
        ed.putString("trinity", Generate_Trinity.generateRandomTrinity());
        ed.putInt("k", 0);
        // These three flags are read only to decide whether a full-screen interstitial is shown
        // below.
        boolean lock5_res = preferences.getBoolean("lock5_res", false);
        boolean lock_end1 = preferences.getBoolean("lock_end1", false);
        boolean lock_end2 = preferences.getBoolean("lock_end2", false);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // other code reading "Save" sees the reset values immediately.
        ed.apply();

        Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);

        if (back) {
            setContentView(R.layout.level_1);
        } else {
            setContentView(R.layout.level_1_white);
        }

        adLayout = findViewById(R.id.adLayout);
        // Show ads with AdMob
        AdsManager.showInterstitialBanner(this, findViewById(R.id.adView), adLayout);

        // The non-short-circuit | evaluates all three flags and gives the same result as a logical
        // OR, so false | true | false shows the interstitial.
        if (lock5_res | lock_end1 | lock_end2) {
            AdsManager.showInterstitial(this);
        }

        ImageView imageView = findViewById(R.id.imageView);
        imageView.startAnimation(animAlpha);

        TextView textView1 = findViewById(R.id.textView1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);
        TextView textView5 = findViewById(R.id.textView5);
        TextView textView6 = findViewById(R.id.textView6);

        textView1.setText(R.string.Lev1);
        textView2.setText(R.string.Lev1_1);

        Button Button_Yes = findViewById(R.id.YesOneLine);
        Button Button_No = findViewById(R.id.NoOneLine);
        Button Button2_1 = findViewById(R.id.Button2_1);
        Button Button2_2 = findViewById(R.id.Button2_2);
        Button Button2_3 = findViewById(R.id.Button2_3);
        Button Button_Next = findViewById(R.id.ButtonNext);

        // Everything after the first question starts hidden and is revealed by the click handlers
        // below, so the level unfolds as the player answers.
        textView3.setVisibility(View.INVISIBLE);
        textView4.setVisibility(View.INVISIBLE);
        textView5.setVisibility(View.INVISIBLE);
        textView6.setVisibility(View.INVISIBLE);

        Button2_1.setVisibility(View.INVISIBLE);
        Button2_2.setVisibility(View.INVISIBLE);
        Button2_3.setVisibility(View.INVISIBLE);
        Button_Next.setVisibility(View.INVISIBLE);

        // Read once here and captured by every handler, so a sound setting changed elsewhere takes
        // effect on this screen only after it is recreated.
        boolean sound_Button = preferences.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);

        Button_Yes.setText(R.string.Button_Yes);
        Button_No.setText(R.string.Button_No);
        Button2_1.setText(R.string.Button_1);
        Button2_2.setText(R.string.Button_2);
        Button2_3.setText(R.string.Button_3);
        Button_Next.setText(R.string.Button_Next);

        Button_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (!counterLine) {

                        soundClick.soundClick(sound_Button, clickSound);

                        // setBackgrC marks the pressed button and setBackgrCSelectNo marks the
                        // unchosen one, both styled by the back flag.
                        colorsButtonSet.setBackgrC(back, Button_Yes);
                        colorsButtonSet.setBackgrCSelectNo(back, Button_No);

                        textView3.setVisibility(View.VISIBLE);
                        // Yes and No differ only in this line of text; both lead to the same three
                        // options in textView4.
                        textView3.setText(R.string.Lev1_2_y);
                        textView4.setVisibility(View.VISIBLE);
                        textView4.setText(R.string.Lev1_3_options);

                        Button2_1.setVisibility(View.VISIBLE);
                        Button2_2.setVisibility(View.VISIBLE);
                        Button2_3.setVisibility(View.VISIBLE);

                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (!counterLine) {

                        soundClick.soundClick(sound_Button, clickSound);

                        colorsButtonSet.setBackgrC(back, Button_No);
                        colorsButtonSet.setBackgrCSelectNo(back, Button_Yes);

                        textView3.setVisibility(View.VISIBLE);
                        textView3.setText(R.string.Lev1_2_n);
                        textView4.setVisibility(View.VISIBLE);
                        textView4.setText(R.string.Lev1_3_options);
                        Button2_1.setVisibility(View.VISIBLE);
                        Button2_2.setVisibility(View.VISIBLE);
                        Button2_3.setVisibility(View.VISIBLE);

                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine2) {

                        soundClick.soundClick(sound_Button, clickSound);

                        // Each option handler marks itself as chosen and the other two as not
                        // chosen; the three handlers differ only in the textView5 string
                        // (Lev1_4_1, Lev1_4_2 or Lev1_4_3), while textView6 and the Next button
                        // are the same for all.
                        colorsButtonSet.setBackgrC(back, Button2_1);

                        colorsButtonSet.setBackgrCSelectNo(back, Button2_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button2_3);

                        textView5.setVisibility(View.VISIBLE);
                        textView5.setText(R.string.Lev1_4_1);
                        textView6.setVisibility(View.VISIBLE);
                        textView6.setText(R.string.Lev1_5);
                        Button_Next.setVisibility(View.VISIBLE);

                        counterLine2 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine2) {

                        soundClick.soundClick(sound_Button, clickSound);

                        colorsButtonSet.setBackgrC(back, Button2_2);

                        colorsButtonSet.setBackgrCSelectNo(back, Button2_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button2_3);

                        textView5.setVisibility(View.VISIBLE);
                        textView5.setText(R.string.Lev1_4_2);
                        textView6.setVisibility(View.VISIBLE);
                        textView6.setText(R.string.Lev1_5);
                        Button_Next.setVisibility(View.VISIBLE);

                        counterLine2 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button2_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine2) {

                        soundClick.soundClick(sound_Button, clickSound);

                        colorsButtonSet.setBackgrC(back, Button2_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button2_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button2_2);

                        textView5.setVisibility(View.VISIBLE);
                        textView5.setText(R.string.Lev1_4_3);
                        textView6.setVisibility(View.VISIBLE);
                        textView6.setText(R.string.Lev1_5);
                        Button_Next.setVisibility(View.VISIBLE);

                        counterLine2 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Cleared before startActivity so that the onPause caused by the transition
                    // tells Music that the game is moving to another of its own screens.
                    stopService = false;

                    soundClick.soundClick(sound_Button, clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                    Intent intent = new Intent(Level_1.this, Level_2.class);
                    startActivity(intent);
                    // finish closes this level, so it does not stay in the task behind Level_2.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the ad area starts the purchase of the "reclam" product; its outcome is handled
        // in onPurchased or onProductRestored.
        adLayout.setOnClickListener(v -> {
            try {
                PurchasesManager.buy(Level_1.this, "reclam");
                soundClick.soundClick(sound_Button, clickSound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onBackPressed() {

        try {
            stopService = false;
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start, before the offline
        // check below.
        Music.onResume();

        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause with the current stopService value: true for a plain pause,
        // false when Next or back has started another screen.
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.create returns null when it cannot create a player, so the release is
        // guarded.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    /**
     * Only ever hides adLayout: while ads stay enabled nothing is changed, so this method never
     * makes a hidden ad area visible again.
     */
    private void checkBuyButtonVisibility() {
        boolean isAdsEnabled = AdsHelper.isAdsEnabled(this);
        int visibility = isAdsEnabled ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) {
            adLayout.setVisibility(visibility);
        }
    }

    /**
     * Ad removal is saved first so that the visibility check that follows reads the updated
     * setting.
     */
    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        // A restored purchase takes the same path as a new one, so a player who reinstalls and
        // restores "reclam" also loses the ad area.
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        // Only the "reclam" product turns ads off; any other product leaves the setting unchanged,
        // and the visibility check then leaves adLayout as it is.
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }

    /**
     * Builds a centred, long achievement toast from a custom layout whose dark or white variant
     * follows the saved "back" flag. Only num_acc 4 fills in the title and icon; any other value
     * shows the inflated layout with its default content.
     */
    public void open_achiev(int num_acc) {

        SharedPreferences preferences = getSharedPreferences("Save", MODE_PRIVATE);
        boolean back = preferences.getBoolean("back", true);

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        if (back) {
            layout = inflater.inflate(R.layout.achiev_toast, null);
        } else {
            layout = inflater.inflate(R.layout.achiev_toast_white, null);
        }

        TextView text = layout.findViewById(R.id.custom_title_text);
        ImageView imageView = layout.findViewById(R.id.custom_toast_icon);

        // For achievement 4 the text is the "opened" heading and the Lock_4 name on two lines,
        // shown next to the achiev_4 image.
        if (num_acc == 4) {
            text.setText(getString(R.string.Open_aciev) + "\n" + getString(R.string.Lock_4));
            imageView.setImageResource(R.drawable.achiev_4);
        }

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Works like open_achiev but always inflates achiev_toast_2_white, whatever the "back" flag
     * holds, and reads no preferences.
     */
    public void open_achiev_2(int num_acc) {

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.achiev_toast_2_white, null);


        TextView text = layout.findViewById(R.id.custom_title_text);
        ImageView imageView = layout.findViewById(R.id.custom_toast_icon);

        if (num_acc == 4) {
            text.setText(getString(R.string.Open_aciev) + "\n" + getString(R.string.Lock_4));
            imageView.setImageResource(R.drawable.achiev_4);
        }

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
