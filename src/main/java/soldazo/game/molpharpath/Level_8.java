/*
 * Runs level 8 of a branching story as three screens, one per value of the step counter k kept in
 * the "Save" preferences. Each Activity instance reads k and the karma and money totals once,
 * shows that step's text, picture and choices, and then relaunches itself for the next step. A
 * choice writes its karma change and k+1 back to preferences and reveals the Next button. Next
 * then restarts this Activity, moves on to Level_9 with k reset to 0, or returns to ActivityMain
 * when step 1 has set the saved level to 1. Only preferences carry state between the screens; the
 * purchase callbacks can turn ads off.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.gms.ads.AdView;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

/**
 * The purchase callbacks reach this Activity through IPurchasesListener; both of them route to
 * checkRemoveAds and checkBuyButtonVisibility.
 */
public class Level_8 extends LocalizationActivity implements IPurchasesListener {
    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Once-per-screen lock: the first choice sets it, and every later tap on any option button is
     * then ignored until a new instance is created for the next step.
     */
    public boolean counterLine = false;
    SoundClick soundClick = new SoundClick();
    private LinearLayout adLayout;
    private MediaPlayer clickSound;

    /**
     * Passed to Music.onPause. It stays true unless the player leaves through Next or Back, which
     * clear it before starting the next Activity.
     */
    public boolean stopService = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // k selects the step (0, 1 or 2). It is read only here, so every handler below works with
        // this snapshot even after a choice has written k+1.
        final int k = prefs.getInt("k", 0);
        final boolean back = prefs.getBoolean("back", true);
        // The defaults of 1000 money and 1 karma apply only when these keys were never saved.
        final int grivna_sum = prefs.getInt("grivna_sum", 1000);
        // A fresh random value is stored under trinity8 on every creation, so each of the three
        // step screens overwrites the previous one.
        editor.putString("trinity8", generate_trinity.generateRandomTrinity());
        final int karma_sum = prefs.getInt("karma_sum", 1);
        // Marks the saved level as 8 on every step. Step 1 may overwrite it with 1, and Next reads
        // this key to pick its target.
        editor.putInt("level", 8);
        editor.apply();

        // The "back" flag picks the dark or the white layout. The same flag is later passed to
        // every ColorsButtonSet call, so button colours match the layout.
        if (back) {
            setContentView(R.layout.level);
        } else {
            setContentView(R.layout.level_white);
        }

        AdView adView = findViewById(R.id.adView);
        adLayout = findViewById(R.id.adLayout);
        AdsManager.showInterstitialBanner(this, adView, adLayout);

        final boolean sound_button = prefs.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);

        final TextView textView1 = findViewById(R.id.textView1);
        final TextView textView1_1 = findViewById(R.id.textView1_1);
        final TextView textView2 = findViewById(R.id.textView2);
        final TextView textView3 = findViewById(R.id.textView3);
        final TextView textView4 = findViewById(R.id.textView4);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);
        final TextView grivna = findViewById(R.id.grivna);
        final TextView karma = findViewById(R.id.karma);
        final Button Button_Next = findViewById(R.id.ButtonNext);
        final ImageView imageView = findViewById(R.id.imageView);
        final ImageView imageGrivna = findViewById(R.id.imageGrivna);
        final ImageView imageKarma = findViewById(R.id.imageKarma);

        grivna.setText(""+grivna_sum);
        karma.setText(""+karma_sum);
        // Shows the step as 1-based: k=0 displays 1 and k=2 displays 3.
        textView1_1.setText(""+(k+1));

        textView1.setText(R.string.Lev8);

        imageGrivna.setImageResource(imageView.getContext().getResources().getIdentifier("grivna", "drawable", imageView.getContext().getPackageName()));
        imageKarma.setImageResource(imageView.getContext().getResources().getIdentifier("karma", "drawable", imageView.getContext().getPackageName()));
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);
        String imageString = "boy";

        // Step 0 and step 2 offer the three choices and hide Next until one is made. Step 1 only
        // shows a result and keeps Next visible. Any other k falls through with the default
        // picture.
        switch (k){
            case 0: try {
                        textView2.setText(R.string.Lev8_1);
                        textView3.setText(R.string.Lev8_2_options);
                        Button_Next.setVisibility(View.INVISIBLE);
                        textView4.setVisibility(View.GONE);
                        textKarma.setVisibility(View.GONE);
                        textMoney.setVisibility(View.GONE);
                        Button_Next.setText(R.string.Button_Next);
                        AdsManager.showInterstitial(this);
            } catch (Exception e)   {
                e.printStackTrace();
            }   break;

            case 1: try {
                        boolean way_8_1  = prefs.getBoolean("way_8_1", false);
                        // Both operands are plain booleans, so & gives the same result as &&. The
                        // bad ending needs way_8_1, which is set by choice 1 at step 0, and karma
                        // below -9. For example, way_8_1 with karma -10 ends the game, while
                        // way_8_1 with karma -9 continues.
                        if (way_8_1 & karma_sum < -9)   {
                            Button_Next.setText(R.string.To_Menu);
                            textView2.setText(R.string.Lev8_2_1);
                            imageString = "glass";
                            editor.putBoolean("lock_end1",true);
                            // Level 1 is the signal Next checks to send the player to ActivityMain
                            // instead of continuing. The second apply persists it along with
                            // lock_end1.
                            editor.putInt("level", 1);
                            editor.apply();
                        }
                        else {
                            Button_Next.setText(R.string.Button_Next);
                            textView2.setText(R.string.Lev8_2_2);
                            imageString = "natalie";
                        }

                        // Step 1 has no choices. Hiding Buttons_3 leaves Next as the only way
                        // forward, and no handler below can increment k here.
                        textView3.setVisibility(View.GONE);
                        textView4.setVisibility(View.GONE);
                        textKarma.setVisibility(View.GONE);
                        findViewById(R.id.Buttons_3).setVisibility(View.GONE);
            }   catch (Exception e) {
                e.printStackTrace();
            }   break;

            case 2: try {
                        Button_Next.setText(R.string.Button_Next);
                        textView2.setText(R.string.Lev8_3_1);
                        textView3.setText(R.string.Lev8_3_2_options);
                        Button_Next.setVisibility(View.INVISIBLE);
                        imageString = "vampire";}
                        catch (Exception e) {
                        e.printStackTrace();
            }   break;
        }

        // The picture is resolved by name at runtime from the drawable resources, so imageString
        // must match an existing drawable.
        imageView.setImageResource(imageView.getContext().getResources().getIdentifier(imageString, "drawable", imageView.getContext().getPackageName()));

        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);

        textView4.setVisibility(View.GONE);

        Button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each option handler applies the same pattern: it highlights its own button,
                    // dims the other two, writes the karma change, records k+1, reveals Next and
                    // locks further choices.
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        textView4.setVisibility(View.VISIBLE);
                        // Only k=0 is treated specially. Every other k, in practice step 2, uses
                        // the default branch.
                        switch (k){
                            case 0: textView4.setText(R.string.Lev8_3);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_m_2);
                                // way_8_1 is the flag tested at step 1. Choosing this option at
                                // step 0 costs 2 karma, for example 1 becomes -1, and enables the
                                // bad ending check.
                                editor.putBoolean("way_8_1",true);
                                // The karma change is computed from the value read in onCreate,
                                // not re-read from preferences. This is correct only because
                                // counterLine allows a single choice per screen.
                                editor.putInt("karma_sum", karma_sum-2);
                                    break;
                            default:
                                String elements_1 = getString(R.string.Lev8_3_3_1);
                                String elements_2 = getString(R.string.Lev8_3_4);
                                textView4.setText("" + elements_1 + elements_2);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);
                                editor.putInt("karma_sum", karma_sum+1);
                                break;
                        }
                        // k+1 is stored for the next creation. The local k stays unchanged, and
                        // Next still branches on it.
                        editor.putInt("k", k+1);
                        Button_Next.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        switch (k){
                            case 0: textView4.setText(R.string.Lev8_4);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_2);
                                editor.putInt("karma_sum", karma_sum+2);
                                // help_2 is written here and in choice 3 at step 0 but never read
                                // in this class.
                                editor.putBoolean("help_2",true);
                                    break;
                            default: String elements_1 = getString(R.string.Lev8_3_3_2);
                                String elements_2 = getString(R.string.Lev8_3_4);
                                textView4.setText("" + elements_1 +  elements_2);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_2);
                                editor.putInt("karma_sum", karma_sum+2);
                                break;
                        }
                        textView4.setVisibility(View.VISIBLE);
                        editor.putInt("k", k+1);
                        Button_Next.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                } catch (Exception e)   {
                    e.printStackTrace();
                }
            }
        });

        Button1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button,clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        switch (k){
                            case 0: textView4.setText(R.string.Lev8_5);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);
                                editor.putInt("karma_sum",karma_sum+1);
                                editor.putBoolean("help_2",true);
                                    break;
                            default:
                                String elements_3 = getString(R.string.Lev8_3_3_3);
                                String elements_4 = getString(R.string.Lev8_3_4);
                                textView4.setText(""+ elements_3 + elements_4);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);
                                editor.putInt("karma_sum",karma_sum+1);
                                    break;
                        }
                        textView4.setVisibility(View.VISIBLE);
                        editor.putInt("k", k+1);
                        editor.apply();
                        Button_Next.setVisibility(View.VISIBLE);
                        counterLine = true;
                    }
                } catch (Exception e)   {
                    e.printStackTrace();
                }
            }

        });

        Button_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Cleared before navigating, so the onPause caused by finish() passes false to
                    // Music.onPause.
                    stopService = false;
                    soundClick.soundClick(sound_button,clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);
                    SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The level is re-read here rather than taken from onCreate, because step 1
                    // may have changed it to 1 during creation.
                    int level = prefs.getInt("level", 1);

                    // Level 1 is set only by the step-1 ending branch; that screen leads to
                    // ActivityMain.
                    if (level == 1) {
                        Intent i = new Intent(Level_8.this, ActivityMain.class);
                        startActivity(i);
                        finish();

                    } else {
                        // Trace: at step 0 a choice has already stored k=1, so this restart shows
                        // step 1. Step 1 offers no choice, so the k==1 branch writes k=2 itself
                        // before restarting. At step 2 a choice stores 3, but the local k is 2, so
                        // Next resets k to 0 for the next level.
                        if (k < 2) {
                            if (k==1) {
                                editor.putInt("k", k + 1);
                                editor.apply();
                            }
                            Intent intent = new Intent(Level_8.this, Level_8.class);
                            startActivity(intent);
                            finish();

                        } else {
                            // Resetting k to 0 lets the next visit to level 8, or any screen that
                            // reads k, start from its first step.
                            editor.putInt("k", 0);
                            editor.apply();
                            Intent intent = new Intent(Level_8.this, Level_9.class);
                            startActivity(intent);
                            finish();}

                    }

                } catch (Exception e)   {
                    e.printStackTrace();
                }

            }
        });

        // Tapping the ad area starts the purchase of the "reclam" product; the result arrives
        // later through onPurchased.
        adLayout.setOnClickListener(v -> {
            try {
                PurchasesManager.buy(this, "reclam");
                soundClick.soundClick(sound_button, clickSound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Back always returns to ActivityMain. finish() is called again after the try, so the Activity
     * closes even if starting the menu threw.
     */
    @Override
    public void onBackPressed() {

        try {
            stopService = false;
            Intent intent = new Intent(Level_8.this, ActivityMain.class);
            startActivity(intent);
            finish();

        } catch (Exception e)   {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Music.onResume runs on every return to this screen, and the offline check can show its
        // exit dialog each time.
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {

        // Music.onPause is called before super.onPause with the current stopService flag, which
        // Next and Back set to false.
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // clickSound is created in onCreate and released here so the MediaPlayer does not outlive
        // the Activity. The null check covers a create() that returned nothing.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }


    /**
     * The ad layout is only ever hidden here, never made visible again. When ads are still
     * enabled, its visibility is left as it is.
     */
    private void checkBuyButtonVisibility() {
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) adLayout.setVisibility(visibility);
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

    /**
     * Only the "reclam" SKU switches ads off. Any other purchase leaves the setting unchanged, and
     * the visibility check that follows then does nothing.
     */
    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}
