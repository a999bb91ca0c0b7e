/*
 * Runs the third level as three tasks in a row, each showing one scenario chosen by a digit read
 * from a saved string at task index k. The player picks one of three answers, and the answer's
 * money or karma change is written to the "Save" preferences. onCreate reads every counter once,
 * each answer handler writes the outcome plus k+1, and the Next handler either relaunches this
 * activity for the next task or, after the third, resets k and opens Level_4. A banner here starts
 * an ad-removal purchase, and the purchase callbacks hide it once ads are turned off.
 */
package soldazo.game.molpharpath;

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
import com.google.android.gms.ads.AdView;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

public class Level_3 extends LocalizationActivity implements IPurchasesListener {

    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Blocks any further answer once one is chosen. It is only ever set true, so the next answer
     * is possible only in the fresh activity started by the Next button.
     */
    public boolean counterLine = false;
    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause. Every handler that starts another screen of the app sets it to
     * false first, so only leaving the app by other means pauses with true.
     */
    public boolean stopService = true;
    private LinearLayout adLayout;
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // All game progress lives in this "Save" file; the handlers below reopen the same file
        // rather than reusing this editor.
        SharedPreferences settingsPreferences = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor ed = settingsPreferences.edit();
        // Zero-based task index inside this level: 0, 1 or 2. It selects both the scenario digit
        // and the shown task number, and the answer handlers save it as k + 1.
        int k = settingsPreferences.getInt("k", 0);

        // level
        ed.putInt("level", 3);

        //переменные
        boolean back = settingsPreferences.getBoolean("back", true);
        // Each character of this string is a scenario digit indexed by k, so the string must be at
        // least k + 1 long. Otherwise the charAt calls below throw, uncaught, during onCreate. The
        // value is read from "trinity2", while a fresh value is generated and stored under
        // "trinity3" on every creation, including each relaunch between tasks.
        String trinity = settingsPreferences.getString("trinity2", Generate_Trinity.generateRandomTrinity());
        // сгенерировать и сохранить тринити
        ed.putString("trinity3", Generate_Trinity.generateRandomTrinity());
        // Counters are captured once here, and every handler computes its new value from these
        // snapshots. With the default 1000, paying 10 stores 990 whatever the saved value is when
        // the button is pressed.
        int way_2_1 = settingsPreferences.getInt("way_2_1", 0);
        int grivna_sum = settingsPreferences.getInt("grivna_sum", 1000);
        int karma_sum = settingsPreferences.getInt("karma_sum", 1);
        boolean sound_button = settingsPreferences.getBoolean("sound_button", true);

        // Applies the level number and the new trinity value before the views are set up.
        ed.apply();

        mp = MediaPlayer.create(this, R.raw.drill_switch);
        // анимация
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);

        //если ночной режим, иначе дневной
        if (back == true) setContentView(R.layout.level);
        else setContentView(R.layout.level_white);

        // Показываем баннер
        AdView adView = findViewById(R.id.adView);
        // Kept in a field because the purchase callbacks later hide it from outside onCreate.
        adLayout = findViewById(R.id.adLayout);
        AdsManager.showInterstitialBanner(this, adView, adLayout);

        // название уровня, текст который показывается
        TextView textView1 = findViewById(R.id.textView1);
        TextView textView1_1 = findViewById(R.id.textView1_1);
        TextView textView2 = findViewById(R.id.textView2);
        TextView textView3 = findViewById(R.id.textView3);
        TextView textView4 = findViewById(R.id.textView4);
        Button Button1_1 = findViewById(R.id.Button1_1);
        Button Button1_2 = findViewById(R.id.Button1_2);
        Button Button1_3 = findViewById(R.id.Button1_3);
        TextView karma = findViewById(R.id.textKarma);
        TextView grivna_minus = findViewById(R.id.textMoney);
        // The outcome text, karma or money labels and the Next button stay hidden until an answer
        // is picked.
        textView4.setVisibility(View.INVISIBLE);
        karma.setVisibility(View.GONE);
        grivna_minus.setVisibility(View.GONE);
        TextView grivna = findViewById(R.id.grivna);
        TextView karma_num = findViewById(R.id.karma);
        Button Button_Next = findViewById(R.id.ButtonNext);
        Button_Next.setVisibility(View.INVISIBLE);
        textView4.setVisibility(View.INVISIBLE);
        ImageView image = findViewById(R.id.imageView);
        ImageView grivna_img = findViewById(R.id.imageGrivna);
        ImageView karma_img = findViewById(R.id.imageKarma);

        // вывод
        grivna.setText("" + grivna_sum);
        karma_num.setText("" + karma_sum);
        // Shows k as a one-based task number, so k = 0 displays "1".
        textView1_1.setText(k + 1 + "");
        textView1.setText(R.string.Lev3);
        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);
        Button_Next.setText(R.string.Button_Next);
        grivna_img.setImageResource(grivna_img.getContext().getResources().getIdentifier("grivna", "drawable", grivna_img.getContext().getPackageName()));
        karma_img.setImageResource(karma_img.getContext().getResources().getIdentifier("karma", "drawable", karma_img.getContext().getPackageName()));

        // распределения уровней, если человек: 1ый - дев, 2ый - телефон, 3ый - преподаватель
        switch (Character.getNumericValue(trinity.charAt(k))) {
            // Scenario 1 builds its text from two parts. The second part depends on the saved
            // way_2_1 value, and only this scenario requests an interstitial ad.
            case 1:
                try {
                    String way_text = "";
                    // A value of 1 or 2 selects the first variant; the default 0 or any other
                    // value selects the second.
                    if (way_2_1 == 1 || way_2_1 == 2) {
                        way_text = getString(R.string.Lev3_1_1);
                    } else {
                        way_text = getString(R.string.Lev3_1_2);
                    }

                    textView2.setText(getString(R.string.Lev3_1) + " " + way_text);
                    // Scenario 1 has no options text, so that view is removed from the layout.
                    textView3.setVisibility(View.GONE);
                    AdsManager.showInterstitial(Level_3.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    textView2.setText(R.string.Lev3_2);
                    textView3.setText(R.string.Lev3_2_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    textView2.setText(R.string.Lev3_3);
                    textView3.setText(R.string.Lev3_3_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A digit other than 1, 2 or 3 leaves whatever text the layout defines and still falls
            // through to the animation and icon code.
            default:
                break;
        }
        image.startAnimation(alphaAnimation);

        //иконка персонажа
        String name;
        // Digit 2 shows the "phone" drawable and 3 shows "alex"; every other digit, including
        // unexpected ones, falls back to "katya".
        if (Character.getNumericValue(trinity.charAt(k)) == 2) {
            name = "phone";
        } else {
            if (Character.getNumericValue(trinity.charAt(k)) == 3) {
                name = "alex";
            } else {
                name = "katya";
            }
        }
        image.setImageResource(image.getContext().getResources().getIdentifier(name, "drawable", image.getContext().getPackageName()));

        // нажатие 1ой кнопки
        Button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first answer wins: the chosen button gets the selected style, the other
                    // two get the unselected style, and the outcome is saved.
                    if (counterLine == false) {
                        // click
                        soundClick.soundClick(sound_button, mp);
                        // сделал выбор
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                        // сохранение
                        SharedPreferences settingsPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = settingsPreferences.edit();
                        // Scenario 2 costs 10 grivna and scenario 3 gains 1 karma and sets
                        // help_friends_1. Scenario 1 only shows text and changes no counter.
                        if (Character.getNumericValue(trinity.charAt(k)) == 2) {
                            // помог телефону и потратил деньги
                            textView4.setText(R.string.Lev3_2_1);
                            // -10 гривен
                            ed.putInt("grivna_sum", grivna_sum - 10);
                            grivna_minus.setVisibility(View.VISIBLE);
                            grivna_minus.setText(R.string.Grivna_m_10);
                        } else {
                            if (Character.getNumericValue(trinity.charAt(k)) == 3) {
                                textView4.setText(R.string.Lev3_3_1);
                                // +1 карма
                                ed.putInt("karma_sum", karma_sum + 1);
                                ed.putBoolean("help_friends_1", true);
                                karma.setVisibility(View.VISIBLE);
                                karma.setText(R.string.Karma_p_1);
                            } else
                                textView4.setText(R.string.Lev3_1_3);
                                //не помог и не потратил деньги
                        }
                        //вывод
                        textView4.setVisibility(View.VISIBLE);
                        // The Next button only appears after an answer, so the index saved below
                        // is always written before Next can be pressed.
                        Button_Next.setVisibility(View.VISIBLE);
                        // переходим к следующему заданию
                        ed.putInt("k", k + 1);
                        // пути
                        ed.putInt("way_3_" + Character.getNumericValue(trinity.charAt(k)), 1);
                        // The counter change, the next index and the path key are applied together
                        // in one editor.
                        ed.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // нажатие 2ой кнопки
        Button1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (counterLine == false) {
                        soundClick.soundClick(sound_button, mp);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        // сделал 2ой выбор
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back,  Button1_3);

                        // сохранение
                        SharedPreferences settingsPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = settingsPreferences.edit();
                        // Scenario 2 charges 10 grivna for this answer too, the same as for the
                        // first button.
                        if (Character.getNumericValue(trinity.charAt(k)) == 2) {
                            // телефон
                            textView4.setText(R.string.Lev3_2_1);
                            // -10 гривен
                            ed.putInt("grivna_sum", grivna_sum - 10);
                            grivna_minus.setVisibility(View.VISIBLE);
                            grivna_minus.setText(R.string.Grivna_m_10);
                        } else {
                            // Scenario 3 loses 2 karma here. With the default of 1 the stored
                            // karma becomes -1, since nothing bounds the value.
                            if (Character.getNumericValue(trinity.charAt(k)) == 3) {
                                // препод
                                // -2 карма
                                ed.putInt("karma_sum", karma_sum - 2);
                                textView4.setText(R.string.Lev3_3_2);
                                karma.setVisibility(View.VISIBLE);
                                karma.setText(R.string.Karma_m_2);
                            } else
                                textView4.setText(R.string.Lev3_1_4);
                        }
                        //вывод
                        textView4.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE);
                        // переходим к следующему заданию
                        ed.putInt("k", k + 1);
                        // пути
                        ed.putInt("way_3_" + Character.getNumericValue(trinity.charAt(k)), 2);
                        ed.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // нажатие 3ей кнопки
        Button1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The third answer changes no counter for scenario 2 or scenario 1; only
                    // scenario 3 loses 1 karma.
                    if (counterLine == false) {
                        soundClick.soundClick(sound_button, mp);
                        colorsButtonSet.setBackgrC(back, Button1_3);

                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        // сделал 3ий выбор
                        SharedPreferences settingsPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = settingsPreferences.edit();
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);

                        // сохранение
                        if (Character.getNumericValue(trinity.charAt(k)) == 2) {
                            textView4.setText(R.string.Lev3_2_3);
                        } else {
                            if (Character.getNumericValue(trinity.charAt(k)) == 3) {
                                //отказался от нагрузки и прогуливал
                                // -1 карма
                                ed.putInt("karma_sum", karma_sum - 1);
                                textView4.setText(R.string.Lev3_3_2);
                                karma.setVisibility(View.VISIBLE);
                                karma.setText(R.string.Karma_m_1);
                            } else textView4.setText(R.string.Lev3_1_5);
                        }

                        // вывод
                        textView4.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE);
                        // переходим к следующему заданию
                        ed.putInt("k", k + 1);
                        // пути
                        ed.putInt("way_3_" + Character.getNumericValue(trinity.charAt(k)), 3);
                        // As in the other handlers, k + 1 is saved even for the last task. The
                        // Next handler then overwrites it with 0 before opening Level_4.
                        ed.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // нажатие на кнопку "далее"
        Button_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopService = false;
                    soundClick.soundClick(sound_button, mp);
                    colorsButtonSet.setBackgrC(back, Button_Next);
                    // Uses the k read at creation, not the value the answer saved. With k at 0 or
                    // 1 this activity restarts and reads k + 1; with k at 2 the third task is
                    // done.
                    if (k < 2) {
                        Intent intent = new Intent(Level_3.this, Level_3.class);
                        startActivity(intent);
                        finish();
                    } else {
                        //обнуляем счетчик заданий
                        SharedPreferences settingsPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = settingsPreferences.edit();
                        // Resets the task index so the next level starts reading its scenarios
                        // from index 0.
                        ed.putInt("k", 0);
                        ed.apply();
                        Intent intent = new Intent(Level_3.this, Level_4.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pressing the banner area starts the purchase of the "reclam" product; the result comes
        // back through onPurchased or onProductRestored.
        adLayout.setOnClickListener(v -> {
            try {
                PurchasesManager.buy(Level_3.this, "reclam");
                soundClick.soundClick(sound_button, mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // back androidu
    @Override
    public void onBackPressed() {
        try {
            // Marks the move to ActivityMain as in-app navigation before the main screen is
            // started.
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
        // Paired with the Music.onPause call below, so music state follows the activity's
        // foreground state.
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
        // Frees the click sound player that was created in onCreate and used by every button
        // handler.
        if (mp != null) mp.release();
        super.onDestroy();
    }

    /**
     * Only hides the banner when ads are disabled; it never shows the banner again, so once hidden
     * it stays hidden for this activity.
     */
    private void checkBuyButtonVisibility() {
        int visible = AdsHelper.isAdsEnabled(Level_3.this) ? View.VISIBLE : View.GONE;
        if (visible == View.GONE) {
            adLayout.setVisibility(visible);
        }
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo details) {
        // Ads are disabled first, so the visibility check right after already sees the new
        // setting.
        checkRemoveAds(details);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo details) {
        checkRemoveAds(details);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo details) {
        // Only the "reclam" product turns ads off; purchases with any other SKU leave the setting
        // unchanged.
        if (details.getSku().equals("reclam")) AdsHelper.setAdsEnabled(this, false);
    }

}
