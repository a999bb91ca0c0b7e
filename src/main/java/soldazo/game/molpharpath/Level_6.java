/*
 * Runs one round of level 6 of a choice-based story: it reads the save state from the "Save"
 * preferences, picks a scenario from the digit of trinity5 at index k, and shows that scenario's
 * text, character picture and options. The option listeners and the Next listener all use values
 * captured once in onCreate (k, the karma and money totals, the theme flag) and share the
 * counterLine flag, so only the first option tap changes the totals. Next either starts this
 * activity again for the next round or, after the third round, resets k and opens Thoughts.
 * Purchase callbacks for the "reclam" product turn ads off and hide the ad strip.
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

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

public class Level_6 extends LocalizationActivity implements IPurchasesListener {
    private LinearLayout adLayout;
    private MediaPlayer clickSound;
    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Set to true by the first option tap, and every option handler checks it, so later taps
     * cannot apply karma or money a second time. Each round runs in a new instance, so the flag
     * starts false again.
     */
    public boolean counterLine = false;
    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause. It is set to false just before this screen starts another activity
     * itself, and stays true for any other pause, such as the app going to the background.
     */
    public boolean stopService = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        final SharedPreferences saveData = getSharedPreferences("Save", MODE_PRIVATE);
        final SharedPreferences.Editor editor = saveData.edit();
        // Each character of trinity5 is a scenario digit for one round, and k selects the
        // character, so the string must have at least k + 1 characters. A random value is
        // generated only when nothing has been saved.
        final String trinity5 = saveData.getString("trinity5", Generate_Trinity.generateRandomTrinity());
        // A fresh random value is written every time this screen is created, including each
        // per-round restart.
        editor.putString("trinity6", Generate_Trinity.generateRandomTrinity());
        // k is the round index within this level. Next keeps it in the range 0 to 2 and resets it
        // to 0 after the last round.
        final int k = saveData.getInt("k",0);
        final boolean back = saveData.getBoolean("back", true);
        // These totals are read once here, so every change below is computed from the values
        // loaded at startup.
        final int grivna_sum = saveData.getInt("grivna_sum", 1000);
        final int karma_sum = saveData.getInt("karma_sum", 1);
        editor.putInt("level", 6);
        editor.apply();
        // The back flag picks the layout variant here and is also passed to every ColorsButtonSet
        // call, so buttons are styled to match the chosen layout.
        if (back) {
            setContentView(R.layout.level);
        }else{
            setContentView(R.layout.level_white);
        }
        // adLayout is assigned inside this argument list, so the field is already set when its
        // click listener is attached further down.
        AdsManager.showInterstitialBanner(this, findViewById(R.id.adView), adLayout = findViewById(R.id.adLayout));
        final boolean sound_button = saveData.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);
        final TextView textTitle = findViewById(R.id.textView1);
        final TextView textLevelNumber = findViewById(R.id.textView1_1);
        final TextView textDescription = findViewById(R.id.textView2);
        final TextView textOptions = findViewById(R.id.textView3);
        final TextView textResult = findViewById(R.id.textView4);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        final Button buttonOne = findViewById(R.id.Button1_1);
        final Button buttonTwo = findViewById(R.id.Button1_2);
        final Button buttonThree = findViewById(R.id.Button1_3);
        final TextView textGrivnaSum = findViewById(R.id.grivna);
        final TextView textKarmaSum = findViewById(R.id.karma);
        final Button Button_Next = findViewById(R.id.ButtonNext);
        final ImageView imageCharacter = findViewById(R.id.imageView);
        final ImageView imageGrivna = findViewById(R.id.imageGrivna);
        final ImageView imageKarma = findViewById(R.id.imageKarma);
        textGrivnaSum.setText("" + grivna_sum);
        textKarmaSum.setText("" + karma_sum);
        // The round number shown is 1-based, so k = 0 is displayed as 1.
        textLevelNumber.setText("" + (k + 1));
        textTitle.setText(R.string.Lev6);
        Button_Next.setText(R.string.Button_Next);
        String character;
        // The digit picks the drawable name: 2 gives olga, 3 gives vampire, and any other digit
        // (including 1) gives homeless.
        if (Character.getNumericValue(trinity5.charAt(k)) == 2) {
            character = "olga";
        }else if(Character.getNumericValue(trinity5.charAt(k)) == 3){
            character = "vampire";
        }
        else {
            character = "homeless";
        }
        // The image is looked up by name at run time. getIdentifier returns 0 when no drawable has
        // that name.
        imageCharacter.setImageResource(imageCharacter.getContext().getResources().
                getIdentifier(character, "drawable", imageCharacter.getContext().getPackageName()));
        imageGrivna.setImageResource(imageCharacter.getContext().getResources().
                getIdentifier("grivna", "drawable", imageCharacter.getContext().getPackageName()));
        imageKarma.setImageResource(imageCharacter.getContext().getResources().
                getIdentifier("karma", "drawable", imageCharacter.getContext().getPackageName()));
        // Next stays hidden until an option is chosen, except in scenario 3, which shows it right
        // away.
        Button_Next.setVisibility(View.INVISIBLE);
        //story
        switch (Character.getNumericValue(trinity5.charAt(k))) {
            case 1:
                try {
                    textDescription.setText(R.string.Lev6_1);
                    textOptions.setText(R.string.Lev6_1_options);
                    AdsManager.showInterstitial(this);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    // This is the choice saved from an earlier level. 1 selects Lev6_2_1, 2
                    // selects Lev6_2_2, and anything else, including the default 0, selects
                    // Lev6_2_3.
                    final int way4Choice = saveData.getInt("way_4_3", 0);
                    textDescription.setText(R.string.Lev6_2);
                    String wayText;
                    if (way4Choice == 1){
                        wayText = getString(R.string.Lev6_2_1);
                    } else if(way4Choice == 2){
                        wayText = getString(R.string.Lev6_2_2);
                    } else{
                        wayText = getString(R.string.Lev6_2_3);
                    }
                    // This replaces the text set just above with the base story followed by the
                    // variant picked from way_4_3.
                    textDescription.setText(getString(R.string.Lev6_2) + " " + wayText);
                    textOptions.setText(R.string.Lev6_2_options);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    textDescription.setText(R.string.Lev6_3);
                    textOptions.setText(R.string.Lev6_3_1);
                    // Scenario 3 offers no choice: the option row is removed and Next is the only
                    // way on, so k is written only by the Next handler.
                    LinearLayout linButtons_3 = findViewById(R.id.Buttons_3);
                    linButtons_3.setVisibility(View.GONE);
                    Button_Next.setVisibility(View.VISIBLE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        Button_Next.setText(R.string.Button_Next);
        buttonOne.setText(R.string.Button_1);
        buttonTwo.setText(R.string.Button_2);
        buttonThree.setText(R.string.Button_3);

        textResult.setVisibility(View.GONE);
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);

        // Option one: in scenario 2 it costs 1 karma and 128 money. Otherwise (scenario 1, since
        // scenario 3 hides the buttons) it gives 1 karma, costs 50 money and sets help_1.
        View.OnClickListener oclBtnOk1_1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, buttonOne);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonTwo);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonThree);
                        SharedPreferences saveData = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = saveData.edit();
                        if (Character.getNumericValue(trinity5.charAt(k)) == 2) {
                            textResult.setText(R.string.Lev6_2_5);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_1);
                            // Example: with a loaded karma_sum of 1, this stores 0.
                            editor.putInt("karma_sum", karma_sum - 1);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_128);
                            editor.putInt("grivna_sum", grivna_sum - 128);
                        } else {
                            textResult.setText(R.string.Lev6_1_1);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_1);
                            editor.putInt("karma_sum", karma_sum + 1);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_50);
                            editor.putInt("grivna_sum", grivna_sum - 50);
                            editor.putBoolean("help_1", true);
                        }
                        textResult.setVisibility(View.VISIBLE);
                        // This stores the next round index. Next later writes the same k + 1 from
                        // the same captured k, so the stored value does not advance twice.
                        editor.putInt("k", k + 1);
                        Button_Next.setVisibility(View.VISIBLE);
                        // apply writes in the background, but the change is visible to this
                        // process's preferences at once, so the next screen reads the updated
                        // totals.
                        editor.apply();
                        counterLine = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        buttonOne.setOnClickListener(oclBtnOk1_1);

        View.OnClickListener oclBtnOk1_2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, buttonTwo);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonOne);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonThree);
                        SharedPreferences saveData = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = saveData.edit();
                        // Option two: in scenario 1 it gives 2 karma, costs 50 money and sets
                        // help_1; in scenario 2 it costs only 128 money.
                        if (Character.getNumericValue(trinity5.charAt(k)) == 1) {
                            textResult.setText(R.string.Lev6_1_1);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_2);
                            editor.putInt("karma_sum", karma_sum + 2);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_50);
                            editor.putInt("grivna_sum", grivna_sum - 50);
                            editor.putBoolean("help_1", true);
                        }else if (Character.getNumericValue(trinity5.charAt(k)) == 2){
                            textResult.setText(R.string.Lev6_2_5);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_128);
                            editor.putInt("grivna_sum", grivna_sum - 128);
                        }
                        textResult.setVisibility(View.VISIBLE);
                        editor.putInt("k", k + 1);
                        Button_Next.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        buttonTwo.setOnClickListener(oclBtnOk1_2);

        buttonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, buttonThree);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonOne);
                        colorsButtonSet.setBackgrCSelectNo(back, buttonTwo);
                        SharedPreferences saveData = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = saveData.edit();
                        // Option three: in scenario 2 it gives 1 karma and costs 128 money; in
                        // scenario 1 it costs 2 karma and leaves money unchanged.
                        if (Character.getNumericValue(trinity5.charAt(k)) == 2) {
                            textResult.setText(R.string.Lev6_2_5);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_1);
                            editor.putInt("karma_sum", karma_sum + 1);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_128);
                            editor.putInt("grivna_sum", grivna_sum - 128);
                        } else if (Character.getNumericValue(trinity5.charAt(k)) == 1) {
                            textResult.setText(R.string.Lev6_1_2);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_2);
                            editor.putInt("karma_sum", karma_sum - 2);
                        }
                        textResult.setVisibility(View.VISIBLE);
                        editor.putInt("k", k + 1);
                        editor.apply();
                        Button_Next.setVisibility(View.VISIBLE);
                        counterLine = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Next starts another activity, so stopService is cleared first and the following onPause
        // passes false to Music.
        Button_Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    stopService = false;
                    colorsButtonSet.setBackgrC(back, Button_Next);
                    soundClick.soundClick(sound_button, clickSound);
                    // Example: with k = 0 it stores 1 and starts Level_6 again, and the new
                    // instance plays round 1. With k = 2 it stores 0 and opens Thoughts, so the
                    // next visit to this level starts from round 0.
                    if(k < 2){
                        SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                        editor.putInt("k", k + 1);
                        editor.apply();
                        Intent intent = new Intent(Level_6.this, Level_6.class);
                        startActivity(intent);
                        finish();
                    } else {
                        SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                        editor.putInt("k", 0);
                        editor.apply();
                        Intent intent = new Intent(Level_6.this, Thoughts.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Tapping the ad strip starts a purchase of the "reclam" product. The result arrives
        // through onPurchased, which then turns ads off.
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
    public void onBackPressed(){
        try {
            stopService = false;
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
        // This makes the screen close even if starting ActivityMain threw an exception.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Music.onResume();
        // The exit dialog check runs on every resume, not only on first start.
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The click player created in onCreate is released here. clickSound is null if onCreate
        // did not reach its creation.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    /**
     * This only ever hides the ad strip when ads have been turned off; it never makes it visible
     * again.
     */
    private void checkBuyButtonVisibility() {
        final int visibility;
        if (AdsHelper.isAdsEnabled(this)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if(visibility == View.GONE) adLayout.setVisibility(visibility);
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchase) {
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchase) {
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchase) {
        // Only the "reclam" product, the same one bought from the ad strip, turns ads off. Any
        // other product leaves the setting unchanged.
        if (purchase.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}
