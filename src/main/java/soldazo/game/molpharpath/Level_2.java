/*
 * Runs one question screen of level 2, where the step counter "k" in the "Save" preferences picks
 * a digit of the "trinity" string, and that digit (1 to 3) picks the image, question, options and
 * hint. onCreate reads every preference once, and the button listeners capture those values as
 * final locals. The first answer button pressed records the choice under "way_2_<digit>" and
 * advances "k". The Next button then relaunches this activity for the next step, or after step 2
 * resets "k" and opens Thoughts. Tapping the ad strip starts the "reclam" purchase, and the
 * purchase callbacks turn ads off.
 */
package soldazo.game.molpharpath;

import android.app.Activity;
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

public class Level_2 extends LocalizationActivity implements IPurchasesListener {
    private LinearLayout adLayout;
    private MediaPlayer ring;
    /**
     * Set true by the first answer press, so later presses on any answer button are ignored; each
     * new instance, including the one relaunched for the next step, starts with false.
     */
    public boolean counterLine = false;
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    Generate_Trinity generate_trinity = new Generate_Trinity();
    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause; the Next button and the back press clear it just before starting
     * the next activity, so the pause caused by that navigation passes false while any other pause
     * passes true.
     */
    public boolean stopService = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //не показуємо статус бар
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //не показуємо екшн бар
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        ring = MediaPlayer.create(Level_2.this, R.raw.drill_switch);
        Animation anim_alpha = AnimationUtils.loadAnimation(Level_2.this, R.anim.alpha);
        //Записуємо настройки
        final SharedPreferences prefs = getSharedPreferences("Save", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        final boolean back = prefs.getBoolean("back", true); //true стоить бо там йде така фраза, що: резерв значення якщо щось пішло не так

        // Money and karma are only displayed on this screen; the defaults 1000 and 1 apply when
        // nothing has been saved yet.
        final int grivna = prefs.getInt("grivna_sum", 1000);
        final int karma = prefs.getInt("karma_sum", 1);
        // When no "trinity" is saved, a freshly generated string is used on each onCreate, so
        // every step's relaunch gets a new one.
        final String trinity = prefs.getString("trinity", generate_trinity.generateRandomTrinity());

        // A new "trinity2" value is written on every creation of this screen, including each
        // step's relaunch.
        editor.putString("trinity2", generate_trinity.generateRandomTrinity());
        final boolean sound_button = prefs.getBoolean("sound_button", true);

        // Zero-based index into trinity: 0, 1 and 2 for the three questions; the answer buttons
        // save step + 1, and the Next button tests step < 2.
        final int step = prefs.getInt("k", 0);//Лічильник кроків
        editor.putInt("level", 2);
        editor.apply();


        // back chooses between the two layouts and is also passed to every ColorsButtonSet call
        // below.
        if (back) {
            setContentView(R.layout.level);
        } else {
            setContentView(R.layout.level_white);
        }

        // adLayout is assigned inside the argument list; the click listener at the end of onCreate
        // and checkBuyButtonVisibility depend on this field being set here.
        AdsManager.showInterstitialBanner(Level_2.this, findViewById(R.id.adView), adLayout = findViewById(R.id.adLayout));

        final TextView name_level = findViewById(R.id.textView1);
        final TextView description = findViewById(R.id.textView1_1);
        final TextView question = findViewById(R.id.textView2);
        final TextView options = findViewById(R.id.textView3);
        final TextView hint = findViewById(R.id.textView4);
        TextView grivnaTV = findViewById(R.id.grivna);
        TextView karmaTV = findViewById(R.id.karma);

        final TextView mess_k = findViewById(R.id.textKarma);
        final TextView mess_p = findViewById(R.id.textMoney);
//Кнопки
        final Button Button_Next = findViewById(R.id.ButtonNext);

        final ImageView image_1 = findViewById(R.id.imageView);
        final ImageView image_grivna = findViewById(R.id.imageGrivna);
        final ImageView imageKarma = findViewById(R.id.imageKarma);

        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);

        //Видимость
        hint.setVisibility(View.INVISIBLE);
        mess_k.setVisibility(View.GONE);
        mess_p.setVisibility(View.GONE);
        Button_Next.setVisibility(View.INVISIBLE);

        grivnaTV.setText(grivna + "");
        karmaTV.setText(karma + "");


        // Used for digit 1 or any other value; for example, with trinity "312", step 0 reads '3'
        // and shows phone, while step 2 reads '2' and shows pen.
        String image = "katya";

        if (Character.getNumericValue(trinity.charAt(step)) == 3) {
            image = "phone";
        } else if (Character.getNumericValue(trinity.charAt(step)) == 2) {
            image = "pen";
        }

        // The drawable is looked up by name at runtime, so each name chosen above must match a
        // drawable resource in this package.
        image_1.setImageResource(image_1.getContext().getResources().getIdentifier(image, "drawable", image_1.getContext().getPackageName()));
        image_1.startAnimation(anim_alpha);

        name_level.setText(R.string.Lev2);

        // Shows the 1-based step number, e.g. step 0 shows "1".
        description.setText((step + 1) + "");

        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);

        Button_Next.setText(R.string.Button_Next);
        image_grivna.setImageResource(image_1.getContext().getResources().getIdentifier("grivna", "drawable", image_1.getContext().getPackageName()));
        imageKarma.setImageResource(image_1.getContext().getResources().getIdentifier("karma", "drawable", image_1.getContext().getPackageName()));

        // The same digit that chose the image selects the question, options and hint strings; a
        // digit outside 1 to 3 leaves the layout's own texts in place.
        switch (Character.getNumericValue(trinity.charAt(step))) {
            case 1:
                try {
                    question.setText(R.string.Lev2_1);
                    options.setText(R.string.Lev2_1_options);
                    hint.setText(R.string.Lev2_1_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    question.setText(R.string.Lev2_2);
                    options.setText(R.string.Lev2_2_options);
                    hint.setText(R.string.Lev2_2_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    question.setText(R.string.Lev2_3);
                    options.setText(R.string.Lev2_3_options);
                    // For digit 3 the hint starts as Lev2_3_2 and is swapped to Lev2_3_1 only when
                    // the first answer button is chosen.
                    hint.setText(R.string.Lev2_3_2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        Button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {

                        soundClick.soundClick(sound_button, ring);
                        // The pressed button gets the selected background and the other two get
                        // the unselected one, for the current theme.
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);


                        if (Character.getNumericValue(trinity.charAt(step)) == 3){
                            hint.setText(R.string.Lev2_3_1);
                        }

                        hint.setVisibility(View.VISIBLE); //вГлядає підказка.
                        Button_Next.setVisibility(View.VISIBLE);//Активна кнопка "Далі"
                        //Записуємо настройки
                        final SharedPreferences prefs = getSharedPreferences("Save", Activity.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        // Saving step + 1 makes the relaunched activity read the next digit; the
                        // choice is stored as 1, 2 or 3 under a key per digit, e.g. the first
                        // button with digit 3 writes way_2_3 = 1.
                        editor.putInt("k", step + 1);
                        editor.putInt("way_2_" + Character.getNumericValue(trinity.charAt(step)), 1);
                        editor.apply();

                        // Locks the answers for this screen; only the Next button still reacts.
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

                        soundClick.soundClick(sound_button, ring);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);

                        hint.setVisibility(View.VISIBLE); //вГлядає підказка.
                        Button_Next.setVisibility(View.VISIBLE);//Активна кнопка "Далі"
                        //Записуємо настройки
                        final SharedPreferences prefs = getSharedPreferences("Save", Activity.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("k", step + 1);
                        // Same save as the first button, recording choice 2 for this digit.
                        editor.putInt("way_2_" + Character.getNumericValue(trinity.charAt(step)), 2);
                        editor.apply();

                        counterLine = true;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {

                        soundClick.soundClick(sound_button, ring);
                        colorsButtonSet.setBackgrC(back, Button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        hint.setVisibility(View.VISIBLE);//вГлядає підказка.
                        Button_Next.setVisibility(View.VISIBLE);//Активна кнопка "Далі"
                        final SharedPreferences prefs = getSharedPreferences("Save", Activity.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("k", step + 1);
                        // Same save again, recording choice 3.
                        editor.putInt("way_2_" + Character.getNumericValue(trinity.charAt(step)), 3);
                        editor.apply();
                        counterLine = true;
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
                    // Cleared before startActivity so the onPause that follows passes false to
                    // Music.
                    stopService = false;
                    soundClick.soundClick(sound_button, ring);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                    // Next becomes visible only after an answer has saved k. Steps 0 and 1
                    // relaunch this activity, which then reads that saved k. At step 2 all three
                    // answers are given, so k goes back to 0 for the next run of the level and
                    // "thoughts" is set before Thoughts opens.
                    if (step < 2) {
                        Intent intent = new Intent(Level_2.this, Level_2.class);
                        startActivity(intent);
                        // finish keeps only one instance of this screen on the back stack as the
                        // steps advance.
                        finish();
                    } else {
                        final SharedPreferences prefs = getSharedPreferences("Save", Activity.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("k",0);
                        editor.putBoolean("thoughts", true);
                        editor.apply();
                        Intent intent = new Intent(Level_2.this, Thoughts.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the ad area starts the purchase of "reclam", the same SKU that checkRemoveAds
        // reacts to.
        adLayout.setOnClickListener(view -> {
            try {
                PurchasesManager.buy(Level_2.this, "reclam");
                soundClick.soundClick(sound_button, ring);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Back always leads to ActivityMain rather than to the previous step; stopService is cleared
     * first, as for the Next button.
     */
    @Override
    public void onBackPressed() {
        try {
            stopService = false;
            startActivity(new Intent(Level_2.this, ActivityMain.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Music.onResume();
        // Runs on every resume, including each relaunch for a new step.
        AdsHelper.showExitDialogIfOffline(Level_2.this);
    }

    @Override
    protected void onPause() {
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // ring was created in onCreate; the null check covers MediaPlayer.create returning null
        // when the sound could not be loaded.
        if (ring != null) ring.release();
        super.onDestroy();
    }

    //Покупки
    private void checkBuyButtonVisibility() {
        // Only hides the ad area when ads are off and never shows it again; it is reached only
        // from the purchase callbacks.
        int adsVisibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;

        if (adsVisibility == View.GONE) {
            adLayout.setVisibility(adsVisibility);
        }
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo info) {
        // Ads are disabled first so the visibility check that follows sees the new state; a
        // restored purchase takes the same path below.
        checkRemoveAds(info);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo info) {
        checkRemoveAds(info);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo info) {
        // Only the "reclam" SKU turns ads off; any other purchase leaves the ads setting
        // unchanged.
        if (info.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}
