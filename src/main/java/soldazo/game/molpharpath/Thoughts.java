/*
 * Shows a short story interlude, chosen by the "thoughts_number" counter in the private "Save"
 * preferences, and then sends the player to the next level. onCreate marks the interlude as open,
 * shows the counter and builds the text from the counter plus either "way_4_3" or "karma_sum". The
 * Next button raises the counter, clears the open mark and starts Level_3, Level_7 or Level_8. It
 * also shows an ad banner whose layout starts a purchase of "reclam". When that purchase completes
 * or is restored, the purchase callbacks turn ads off and hide the banner.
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

public class Thoughts extends LocalizationActivity implements IPurchasesListener {

    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    SoundClick soundClick = new SoundClick();
    private LinearLayout adLayout;
    private MediaPlayer clickSound;
    /**
     * Handed to Music.onPause; cleared only on the Next and back-key paths, so other ways of
     * leaving pass true.
     */
    public boolean stopService = true;
    @SuppressLint({"SourceLockedOrientationActivity", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        SharedPreferences sp  = getSharedPreferences("Save", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();

        boolean back = sp.getBoolean("back", true);
        // Written together with clearing "string_path", and committed before the layout loads, so
        // these values are stored even if the user never presses Next.
        e.putBoolean("thoughts", true);

        // Defaults to 0; for 0, or for any number above 3, no branch below sets Text2, and Next
        // then leads to Level_8.
        int thoughts_number = sp.getInt("thoughts_number", 0);
        e.putString("string_path", "");
        e.apply();

        if (back) {
            setContentView(R.layout.thoughts);
        }

        else {
            setContentView(R.layout.thoughts_white);
        }

        // adLayout is assigned inside this call and must be set here, because the purchase
        // listener below and checkBuyButtonVisibility both use it.
        AdsManager.showInterstitialBanner(this, findViewById(R.id.adView), adLayout = findViewById(R.id.adLayout));


        boolean sound_button = sp.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(Thoughts.this, R.raw.drill_switch);
        TextView Text1 = findViewById(R.id.textView1);
        TextView Text1_1 = findViewById(R.id.textView1_1);
        TextView Text2 = findViewById(R.id.textView2);
        Button Button_Next = findViewById(R.id.ButtonNext);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);

        Text1.setText(R.string.thoughts);
        // The leading space separates the number from the label in Text1, so a counter of 2 shows
        // as " 2".
        Text1_1.setText(" " + thoughts_number);

        if (thoughts_number == 1) {
            Text2.setText(R.string.thoughts_1);
        }
        else if (thoughts_number == 2) {
            int way_4_3 = sp.getInt("way_4_3", 0);
            String thoughts_variant =  "";
            // Only the stored value 3 selects the first variant; the default 0, or any other
            // value, gives thoughts_2_2.
            if (way_4_3 == 3) {
                thoughts_variant = getString(R.string.thoughts_2_1);
            }
            else {
                thoughts_variant = getString(R.string.thoughts_2_2);
            }
            Text2.setText(getString(R.string.thoughts_2) + " " + thoughts_variant);
        }
        else if (thoughts_number == 3) {
            // karma_sum defaults to 1. Values above 1 give thoughts_3_1 (for example 2), values
            // from -6 to 1 give thoughts_3_2 (for example 1 or -6), and values of -7 or less give
            // thoughts_3_3.
            int karma_sum = sp.getInt("karma_sum", 1);
            String thoughts_variant =  "";
            if (karma_sum > 1) {
                thoughts_variant = getString(R.string.thoughts_3_1);
            }
            else if (karma_sum < 2 && karma_sum > -7) {
                thoughts_variant = getString(R.string.thoughts_3_2);
            }
            else thoughts_variant = getString(R.string.thoughts_3_3);
            Text2.setText(getString(R.string.thoughts_3) + " " + thoughts_variant);
        }

        ImageView imageThoughts = findViewById(R.id.imageView);
        imageThoughts.startAnimation(animation);
        // Looks up the drawable named "thoughts" by name when the screen runs; getIdentifier
        // returns 0 if no such resource exists.
        int imageResource = imageThoughts.getContext().getResources().getIdentifier("thoughts", "drawable", imageThoughts.getContext().getPackageName());
        imageThoughts.setImageResource(imageResource);

        Button_Next.setText(R.string.Button_Next);

        Button_Next.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            public void onClick(View arg0) {
                try {
                    stopService = false;

                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                    SharedPreferences sp  = getSharedPreferences("Save", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = sp.edit();
                    // Stores the counter plus one, so the next visit shows the next interlude;
                    // thoughts_number is the value read in onCreate, so a second tap cannot add
                    // another step.
                    e.putInt("thoughts_number", thoughts_number + 1);
                    // Resets the saved "k" value to 0 before the next level starts.
                    e.putInt("k", 0);

                    // Counter 1 leads to Level_3, 2 to Level_7, and any other value, including 3
                    // and 0, to Level_8; each branch clears "thoughts" before starting the level.
                    if (thoughts_number == 1) {
                        Intent intent = new Intent(Thoughts.this, Level_3.class);
                        e.putBoolean("thoughts", false);
                        e.apply();
                        startActivity(intent);
                    }
                    else if (thoughts_number == 2) {
                        Intent intent1 = new Intent(Thoughts.this, Level_7.class);
                        e.putBoolean("thoughts", false);
                        e.apply();
                        startActivity(intent1);
                    }
                    else {
                        Intent intent2 = new Intent(Thoughts.this, Level_8.class);
                        e.putBoolean("thoughts", false);

                        e.apply();
                        startActivity(intent2);
                    }
                    // Runs after whichever level was started, so this screen leaves the back
                    // stack.
                    finish();
                }
                catch(Exception e) {
                    e.printStackTrace();
                };
            }

        });

        // A lambda, so this refers to the Thoughts activity, which buy receives as its context.
        adLayout.setOnClickListener(v -> {
            try {
                // Starts the purchase of the "reclam" product; the result comes back through
                // onPurchased.
                PurchasesManager.buy(this, "reclam");
                soundClick.soundClick(sound_button, clickSound);

            }
            catch(Exception ex){
                ex.printStackTrace();
            };

        });
    }
    /**
     * Goes to ActivityMain without raising the counter, so the same interlude shows again next
     * time.
     */
    @Override
    public void onBackPressed() {
        // Действие для кнопки
        try {
            stopService = false;
            Intent intent1 = new Intent(Thoughts.this, ActivityMain.class);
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
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }


    /**
     * Only hides the ad layout once ads are turned off; it never makes the layout visible again.
     */
    @SuppressLint("RestrictedApi")
    private void checkBuyButtonVisibility(){

        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) {
            adLayout.setVisibility(visibility);

        }
    }

    /**
     * Purchase callback: first stores the ads-off flag for "reclam", then hides the banner
     * according to that flag.
     */
    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();    }

    /**
     * Same handling as onPurchased, applied to a purchase that is restored rather than newly made.
     */
    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }
    /**
     * Any other SKU leaves the ad setting unchanged.
     */
    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }

}
