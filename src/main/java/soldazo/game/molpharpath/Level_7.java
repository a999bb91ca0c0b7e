/*
 * Runs one round of game level 7. It reads the saved round index k and the digit string trinity6
 * from the "Save" preferences, and the digit at position k picks one of three scenarios, each with
 * its own picture, text and choices. Choosing an option, or in scenario 1 simply pressing Next,
 * changes the saved money and karma totals, may unlock an achievement, and advances k. While k is
 * below 2, Next reopens this same activity for the following round; after that it resets k to 0
 * and opens the Thoughts screen. The ad area starts the "reclam" purchase, and the purchase
 * callbacks turn ads off and hide that area.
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

import androidx.appcompat.app.ActionBar;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.gms.ads.AdView;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

/**
 * 7 LEVEL IS HERE
 */
public class Level_7 extends LocalizationActivity implements IPurchasesListener {

    /* other elements*/
    public boolean counterLine = false;
    /**
     * Stays true unless Next or Back is about to open another screen. onPause hands it to
     * Music.onPause, so only pauses caused by this activity's own navigation pass false.
     */
    public boolean stopService = true;
    /**
     * Used by the choice handlers to open achievements 1 and 2.
     */
    Achive achive = new Achive();


    /* get classes is here*/
    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    SoundClick soundClick = new SoundClick();
    private LinearLayout adLayout;
    /**
     * Click sound shared by every button, including the ad area. It is created in onCreate and
     * released in onDestroy.
     */
    private MediaPlayer drillSound;

    /**
     * Метод, що відповідає за ініціалізацію активності.
     * У ньому відбувається налаштування інтерфейсу, отримання даних з SharedPreferences,
     * завантаження ресурсів та встановлення слухачів подій.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Встановлення повноекранного режиму гри
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Приховування панелі дій (Action Bar), якщо вона існує
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Отримання даних із SharedPreferences
        SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPreferences.edit();

        // trinity6 holds one scenario digit per round, and k selects the current one, so k must be
        // a valid index into it. If no string is stored, a freshly generated one from
        // Generate_Trinity is used for this screen only, because nothing here writes it back.
        String trinity6 = myPreferences.getString("trinity6", Generate_Trinity.generateRandomTrinity());
        final int k = myPreferences.getInt("k", 0);
        final boolean back = myPreferences.getBoolean("back", true);
        // The money and karma totals are read once here. Every handler below saves its new total
        // as this snapshot plus or minus a fixed amount; for example, 1000 money minus 108 is
        // saved as 892.
        final int grivna_sum = myPreferences.getInt("grivna_sum", 1000);
        final int karma_sum = myPreferences.getInt("karma_sum", 1);

        // Запис поточного рівня в SharedPreferences
        myEditor.putInt("level", 7);
        myEditor.apply();

        // Встановлення відповідного макету для різних фонів
        if (back) {
            setContentView(R.layout.level);
        } else {
            setContentView(R.layout.level_white);
        }
        AdView adView = findViewById(R.id.adView);
        adLayout = findViewById(R.id.adLayout);
        AdsManager.showInterstitialBanner(this, adView, adLayout);

        // Отримання даних для звуків
        final boolean sound_button = myPreferences.getBoolean("sound_button", true);

        drillSound = MediaPlayer.create(this, R.raw.drill_switch);

        final TextView textEvent = findViewById(R.id.textView1);
        final TextView textCount = findViewById(R.id.textView1_1);
        final TextView textDescription = findViewById(R.id.textView2);
        final TextView textOptions = findViewById(R.id.textView3);
        final TextView textResult = findViewById(R.id.textView4);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);
        TextView grivna = findViewById(R.id.grivna);
        TextView karma = findViewById(R.id.karma);
        final Button Button_Next = findViewById(R.id.ButtonNext);

        ImageView imageView = findViewById(R.id.imageView);
        ImageView grivnaI = findViewById(R.id.imageGrivna);
        ImageView karmaI = findViewById(R.id.imageKarma);

        grivna.setText(grivna_sum+"");
        karma.setText(karma_sum+"");
        // The round counter is shown 1-based, so a k of 0 displays "1".
        textCount.setText((k + 1) + "");

        textEvent.setText(R.string.Lev7);
        Button_Next.setText(R.string.Button_Next);

        int resourceId;
        String ch_image;
        // Picks the drawable by name from the current digit: 3 gives "phone", 2 gives "forest",
        // and any other value, including 1, gives "book". getIdentifier looks the name up at
        // runtime, so renaming these drawables would break the lookup without any compile error.
        if (Character.getNumericValue(trinity6.charAt(k)) == 3) {
            ch_image = "phone";
        }
        else if (Character.getNumericValue(trinity6.charAt(k)) == 2) {
            ch_image = "forest";
        }
        else {
            ch_image = "book";
        }
         resourceId = imageView.getContext().getResources().getIdentifier(ch_image, "drawable", imageView.getContext().getPackageName());
        imageView.setImageResource(resourceId);

        grivnaI.setImageResource(imageView.getContext().getResources().getIdentifier("grivna", "drawable", imageView.getContext().getPackageName()));

        karmaI.setImageResource(imageView.getContext().getResources().getIdentifier("karma", "drawable", imageView.getContext().getPackageName()));

        imageView.setImageResource(resourceId);

        // The money and karma notes start hidden; only the active scenario or a choice handler
        // reveals them.
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);

        // Scenario 1 offers no choice: it shows a 112 money cost, hides the option buttons and
        // leaves Next visible, and the cost itself is saved when Next is pressed. Scenarios 2 and
        // 3 hide Next until one of the three option buttons has been pressed. A digit outside 1 to
        // 3 matches no case, so the layout's default visibility stays in place.
        switch (Character.getNumericValue(trinity6.charAt(k))) {
            case 1:
                try {
                    Button_Next.setVisibility(View.VISIBLE);
                    textDescription.setText(R.string.Lev7_1);
                    textOptions.setVisibility(View.GONE);
                    textResult.setVisibility(View.GONE);
                    textKarma.setVisibility(View.GONE);
                    Button1_1.setVisibility(View.GONE);
                    Button1_2.setVisibility(View.GONE);
                    Button1_3.setVisibility(View.GONE);
                    textMoney.setVisibility(View.VISIBLE);
                    textMoney.setText(R.string.Grivna_m_112);
                    Button_Next.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Button_Next.setVisibility(View.INVISIBLE);
                    textDescription.setText(R.string.Lev7_2);
                    textOptions.setText(R.string.Lev7_2_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    Button_Next.setVisibility(View.INVISIBLE);
                    // The description gets the Lev7_3_1 prefix unless the saved way_4_2 equals 1;
                    // when it does, the empty prefix still leaves a leading space. The options
                    // text uses Lev7_3_4 only when way_2_2 equals 3 and Lev7_3_3 otherwise, so
                    // earlier choices stored under these keys shape this scenario.
                    String way42 = myPreferences.getInt("way_4_2", 0) != 1 ? getString(R.string.Lev7_3_1) : "";
                    textDescription.setText(way42 + " " + getString(R.string.Lev7_3_2));
                    String way22 = myPreferences.getInt("way_2_2", 0) != 3 ? getString(R.string.Lev7_3_3) : getString(R.string.Lev7_3_4);
                    textOptions.setText(way22 + " " + getString(R.string.Lev7_3_5_options));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        Button_Next.setText(R.string.Button_Next);
        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);
        // The result text stays hidden until a choice handler fills it in and shows it.
        textResult.setVisibility(View.GONE);

        // Обробники подій для кнопок рівня 7

        Button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                        // counterLine becomes true after the first accepted choice, so any later
                        // press of any option button in this round does nothing. Each new round
                        // starts a new activity instance, which resets it to false.
                        if (!counterLine) {
                            soundClick.soundClick(sound_button, drillSound);
                            colorsButtonSet.setBackgrC(back, Button1_1);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                            SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                            SharedPreferences.Editor myEditor = myPreferences.edit();

                            // In scenario 2, option 1 gives +2 karma and costs 108 money.
                            // Otherwise it costs 8; in practice that means scenario 3, because
                            // scenario 1 hides these buttons.
                            if (Character.getNumericValue(trinity6.charAt(k)) == 2) {
                                textResult.setText(R.string.Lev7_2_1);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_2);
                                myEditor.putInt("karma_sum", (karma_sum + 2));
                                myEditor.putBoolean("help_friends_3", true);
                                // help_friends_3 is applied before it is read back, and apply
                                // updates the in-memory preferences at once, so the check below
                                // already sees it as true.
                                myEditor.apply();
                                boolean results1 = myPreferences.getBoolean("help_friends_1", false);
                                boolean results2 = myPreferences.getBoolean("help_friends_2", false);
                                boolean results3 = myPreferences.getBoolean("help_friends_3", false);
                                // Achievement 2 opens when all three help_friends flags are set.
                                // lock2_res records that it has been opened, so it is never opened
                                // again.
                                if (results1 & results2 & results3 & !myPreferences.getBoolean("lock2_res", false)) {
                                    myEditor.putBoolean("lock2_res", true);
                                    myEditor.apply();
                                    achive.open_achiev(Level_7.this, 2);
                                }

                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_108);
                                // This money change joins the same editor and is saved by the
                                // apply that follows the branch.
                                myEditor.putInt("grivna_sum", (grivna_sum - 108));
                            } else {
                                textResult.setText(R.string.Lev7_3_5_1);
                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_8);
                                myEditor.putInt("grivna_sum", (grivna_sum - 8));
                            }
                            textResult.setVisibility(View.VISIBLE);

                            // k is advanced here, when the choice is made, which is why Next
                            // writes k only for scenario 1.
                            myEditor.putInt("k", k + 1);
                            Button_Next.setVisibility(View.VISIBLE);
                            myEditor.apply();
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
                            soundClick.soundClick(sound_button, drillSound);
                            colorsButtonSet.setBackgrC(back, Button1_2);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                            SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                            SharedPreferences.Editor myEditor = myPreferences.edit();
                            // Option 2 in scenario 2 normally costs 2 karma. If way_4_1 equals 2,
                            // the result and karma texts change and 108 money is charged. The
                            // second karma put also replaces the first, so saved karma rises by 1
                            // instead: with 5 karma the total becomes 6, not 3. Achievement 1
                            // opens the first time this path runs.
                            if (Character.getNumericValue(trinity6.charAt(k)) == 2) {
                                int myWay = myPreferences.getInt("way_4_1", 0);
                                textResult.setText(R.string.Lev7_2_2_1);
                                textKarma.setText(R.string.Karma_m_2);
                                myEditor.putInt("karma_sum", (karma_sum - 2));
                                if (myWay == 2) {
                                    textResult.setText(R.string.Lev7_2_2_2);
                                    textMoney.setVisibility(View.VISIBLE);
                                    textMoney.setText(R.string.Grivna_m_108);
                                    myEditor.putInt("grivna_sum", (grivna_sum - 108));
                                    textKarma.setText(R.string.Karma_p_1);
                                    myEditor.putInt("karma_sum", (karma_sum + 1));
                                    if (!myPreferences.getBoolean("lock1_res", false)) {
                                        myEditor.putBoolean("lock1_res", true);
                                        myEditor.apply();
                                        achive.open_achiev(Level_7.this, 1);
                                    }
                                }
                                textKarma.setVisibility(View.VISIBLE);
                            } else {
                                textResult.setText(R.string.Lev7_3_5_2);
                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_8);
                                myEditor.putInt("grivna_sum", (grivna_sum - 8));
                            }
                            textResult.setVisibility(View.VISIBLE);
                            myEditor.putInt("k", k + 1);
                            Button_Next.setVisibility(View.VISIBLE);
                            myEditor.apply();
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
                            soundClick.soundClick(sound_button, drillSound);
                            colorsButtonSet.setBackgrC(back, Button1_3);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                            colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                            SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                            SharedPreferences.Editor myEditor = myPreferences.edit();
                            // Option 3 in scenario 2 gives +1 karma and costs 108 money. In
                            // scenario 3 it costs 8 and shows the same result text as option 1.
                            if (Character.getNumericValue(trinity6.charAt(k)) == 2) {
                                textResult.setText(R.string.Lev7_2_3);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);
                                myEditor.putInt("karma_sum", (karma_sum + 1));
                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_108);
                                myEditor.putInt("grivna_sum", (grivna_sum - 108));
                            } else {
                                textResult.setText(R.string.Lev7_3_5_1);
                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_8);
                                myEditor.putInt("grivna_sum", (grivna_sum - 8));
                            }
                            textResult.setVisibility(View.VISIBLE);
                            myEditor.putInt("k", k + 1);
                            myEditor.apply();
                            Button_Next.setVisibility(View.VISIBLE);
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
                    // Clearing stopService before leaving makes the following onPause pass false
                    // to Music.
                    stopService = false;
                    soundClick.soundClick(sound_button, drillSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);
                    // Rounds 0 and 1 reopen this activity, which rereads k and shows the next
                    // digit's scenario; round 2 ends the level. Scenario 1 never goes through a
                    // choice handler, so its 112 cost and the k step are saved here; money of
                    // 1000, for example, becomes 888.
                    if (k < 2) {
                        if (Character.getNumericValue(trinity6.charAt(k)) == 1) {
                            SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                            SharedPreferences.Editor myEditor = myPreferences.edit();
                            myEditor.putInt("grivna_sum", (grivna_sum - 112));
                            myEditor.putInt("k", k + 1);
                            myEditor.apply();
                        }
                        Intent myIntent = new Intent(Level_7.this, Level_7.class);
                        startActivity(myIntent);
                        finish();
                    } else {
                        SharedPreferences myPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = myPreferences.edit();

                        // k goes back to 0, so a later visit to this level starts at round 0. A
                        // scenario 1 in the last round is still charged its 112 here.
                        myEditor.putInt("k", 0);
                        if (Character.getNumericValue(trinity6.charAt(k)) == 1) {
                            myEditor.putInt("grivna_sum", (grivna_sum - 112));
                        }
                        myEditor.apply();
                        Intent myIntent = new Intent(Level_7.this, Thoughts.class);
                        startActivity(myIntent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the ad area starts the purchase of the "reclam" product through
        // PurchasesManager. The result comes back through onPurchased or onProductRestored.
        adLayout.setOnClickListener(v -> {
            try {
                PurchasesManager.buy(this, "reclam");
                soundClick.soundClick(sound_button, drillSound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens ActivityMain, clearing stopService first for the same reason as Next. finish
        // is also called after the catch, so this screen closes even if starting ActivityMain
        // throws.
        try {
            stopService = false;
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music.onResume runs on every return to this screen, whatever value the preceding pause
        // passed.
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        // Music.onPause runs before super.onPause and receives stopService, which is false only
        // after Next or Back.
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The null check covers MediaPlayer.create having returned null when the player could not
        // be created.
        if (drillSound != null) drillSound.release();
        super.onDestroy();
    }

    private void checkBuyButtonVisibility() {
        // This only ever hides the ad area, once ads are disabled; it never makes it visible, so
        // otherwise the visibility set by the layout and AdsManager stays as it is.
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE){
            adLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchase) {
        // Both purchase callbacks run the same two steps in this order: turn ads off if the
        // product is "reclam", then hide the ad area if ads are now off.
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchase) {
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchase) {
        // Any other product is ignored; only "reclam" turns ads off through AdsHelper.
        if (purchase.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }

    }
}
