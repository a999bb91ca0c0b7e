/*
 * Runs one screen of level 4 of a choice game: the scenario shown is picked by the digit of the
 * saved "trinity3" string at the saved index "k". The player answers once by pressing one of three
 * buttons. The answer may change the karma or grivna totals in the "Save" preferences and always
 * stores k + 1. The Next button reopens this same activity until k reaches 2, then resets k and
 * opens Level_5. The banner, the ad-removal purchase and the purchase callbacks share the adLayout
 * field.
 */
package soldazo.game.molpharpath;

import android.annotation.SuppressLint;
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

public class Level_4 extends LocalizationActivity implements IPurchasesListener {

    /**
     * Helpers shared by the click listeners: the colour setter marks the chosen and unchosen
     * buttons, and the sound helper plays clickSound when sound is enabled.
     */
    Generate_Trinity generate_trinity = new Generate_Trinity();
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Set to true after the first answer so that further presses on any answer button do nothing
     * on this screen.
     */
    public boolean counterLine = false;
    SoundClick soundClick = new SoundClick();
    private LinearLayout adLayout;
    private MediaPlayer clickSound;


    // остановка аудио
    public boolean stopService = true;

    @SuppressLint("SuspiciousIndexOf")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for a full-screen game view before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        final SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // k is the question index within this level (0, 1 or 2); every listener below reads this
        // captured value rather than rereading preferences.
        final int k = prefs.getInt("k", 0);
        editor.putInt("level", 4);

        // The default random trinity is used only for this creation and is not stored, so without
        // a saved "trinity3" each recreation may pick a different order.
        final String trinity3 = prefs.getString("trinity3", Generate_Trinity.generateRandomTrinity());
        // A fresh trinity4 value is generated and stored on each creation, overwriting any earlier
        // one.
        editor.putString("trinity4", Generate_Trinity.generateRandomTrinity());

        final boolean back = prefs.getBoolean("back", true);

        // Defaults used when nothing is saved yet: 1000 grivna and 1 karma.
        final int grivna_sum = prefs.getInt("grivna_sum", 1000);
        final int karma_sum = prefs.getInt("karma_sum", 1);

        final boolean sound_button;

        // Commits the level number and trinity4 before any view is built.
        editor.apply();


        clickSound = MediaPlayer.create(Level_4.this, R.raw.drill_switch);


        // "back" selects the dark or the light layout; both must hold the same view ids, because
        // all later lookups use one set of ids.
        if (back) {
            setContentView(R.layout.level);
        } else {
            setContentView(R.layout.level_white);
        }

        AdView adView = findViewById(R.id.adView);
        adLayout = findViewById(R.id.adLayout);
        // Fills the banner inside adLayout; the same layout doubles as the buy-to-remove-ads
        // button set up at the end of onCreate.
        AdsManager.showInterstitialBanner(this, adView, adLayout);

        sound_button = prefs.getBoolean("sound_button", true);


        final TextView textTitle = findViewById(R.id.textView1); // Название уровня
        final TextView textLevelNumber = findViewById(R.id.textView1_1); // Номер уровня
        final TextView textComic = findViewById(R.id.textView2); // Комикс
        final TextView textOptions = findViewById(R.id.textView3); // Варианты ответов
        final TextView textAnswer = findViewById(R.id.textView4); // Текст ответов

        final TextView textKarma = findViewById(R.id.textKarma); // Изменение кармы
        final TextView textMoney = findViewById(R.id.textMoney); // Минус гривны

        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);
        final Button Button_Next = findViewById(R.id.ButtonNext);

        final TextView numGrivna = findViewById(R.id.grivna); // Кол-во гривны
        final TextView numKarma = findViewById(R.id.karma);  // Кол-во карма

        final ImageView face = findViewById(R.id.imageView);
        final ImageView grivna = findViewById(R.id.imageGrivna);
        final ImageView karma = findViewById(R.id.imageKarma);

        // Загрузка частиц состояния
        numGrivna.setText(grivna_sum + "");
        numKarma.setText(karma_sum + "");

        // Shows the question number counted from 1, so k = 0 displays "1" and k = 2 displays "3".
        textLevelNumber.setText(k + 1 + ""); // Отображение номера уровня

        Animation animAlpha = AnimationUtils.loadAnimation(Level_4.this, R.anim.alpha); // Анимация

        // Загрузка текстов уровней ----------------------------------------------------------------
        textTitle.setText(R.string.Lev4);

        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);
        Button_Next.setText(R.string.Button_Next);
        // Зашрузка изображений ---------------------------------------------------------------------
        grivna.setImageResource(face.getContext().getResources().getIdentifier("grivna", "drawable", face.getContext().getPackageName()));

        karma.setImageResource(face.getContext().getResources().getIdentifier("karma", "drawable", face.getContext().getPackageName()));


        // Выбор случайного комикса
        switch (Character.getNumericValue(trinity3.charAt(k))) { // случайные вопросы
            case 1:
                try {
                    textComic.setText(R.string.Lev4_1);
                    textOptions.setText(R.string.Lev4_1_options);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    textComic.setText(R.string.Lev4_2);
                    textOptions.setText(R.string.Lev4_2_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    textComic.setText(R.string.Lev4_3);
                    textOptions.setText(R.string.Lev4_3_options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        face.startAnimation(animAlpha);

        String faceName;
        // Maps the scenario digit to a face image: 2 gives "phone", 3 gives "olga", and 1 or any
        // other value gives "bogdan".
        if (Character.getNumericValue(trinity3.charAt(k)) == 2) {
            faceName = "phone";
        } else if (Character.getNumericValue(trinity3.charAt(k)) == 3) {
            faceName = "olga";
        } else {
            faceName = "bogdan";
        }

        face.setImageResource(face.getContext().getResources().getIdentifier(faceName, "drawable", face.getContext().getPackageName()));


        // Установка текста кнопок
        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);

        // Answer, karma and money texts and the Next button stay hidden until the player answers.
        textAnswer.setVisibility(View.GONE);

        Button_Next.setText(R.string.Button_Next);
        Button_Next.setVisibility(View.INVISIBLE);

        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);

        Button1_1.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SuspiciousIndexOf")
            @Override
            public void onClick(View view) {

                try {

                    // Only the first press on any of the three answer buttons is handled;
                    // counterLine is set at the end of this block.
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);
                        textOptions.setVisibility(View.VISIBLE);

                        // A new editor is used here, because the one from onCreate has already
                        // been applied.
                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        // For scenarios 3 and 2 this button shows an answer text; for scenario 1
                        // it shows no answer text and costs 2 karma, e.g. a total of 1 becomes -1.
                        if (Character.getNumericValue(trinity3.charAt(k)) == 3) {
                            textAnswer.setText(R.string.Lev4_3_2);
                            textAnswer.setVisibility(View.VISIBLE);
                        } else if (Character.getNumericValue(trinity3.charAt(k)) == 2) {
                            textAnswer.setText(R.string.Lev4_2_2);
                            textAnswer.setVisibility(View.VISIBLE);
                        } else {

                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_2);
                            // Writes from the karma_sum captured at creation, so the change is
                            // relative to the value on screen, not to any later save.
                            editor.putInt("karma_sum", karma_sum - 2);
                        }

                        // Advances the question index even when no karma changes, so the next
                        // recreation reads the next digit of trinity3.
                        editor.putInt("k", k + 1);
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
            @SuppressLint("SuspiciousIndexOf")
            @Override
            public void onClick(View view) {

                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);


                        textOptions.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE); // кнопка "Далее"

                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        // Scenario 1 is the only case where this button changes stats: +1 karma, a
                        // "help_friends_2" flag, and 208 grivna spent, so 1000 becomes 792.
                        if (Character.getNumericValue(trinity3.charAt(k)) == 1) {
                            textAnswer.setText(R.string.Lev4_1_1);

                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_1);
                            editor.putBoolean("help_friends_2", true);
                            editor.putInt("karma_sum", karma_sum + 1);

                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_208);
                            editor.putInt("grivna_sum", grivna_sum - 208);

                        } else if (Character.getNumericValue(trinity3.charAt(k)) == 2) {
                            textAnswer.setText(R.string.Lev4_2_2);
                        } else {
                            // Scenario 3 and any unmatched digit share the Lev4_3_2 text, the same
                            // text button 1 shows for scenario 3.
                            textAnswer.setText(R.string.Lev4_3_2);
                        }
                        editor.putInt("k", k + 1);

                        textAnswer.setVisibility(View.VISIBLE);
                        editor.apply();
                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button1_3.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SuspiciousIndexOf")
            @Override
            public void onClick(View view) {
                try {

                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        Button_Next.setVisibility(View.VISIBLE);

                        SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();


                        // Same pattern as button 1, except that scenario 1 costs only 1 karma here
                        // and scenarios 3 and 2 show the third answer texts.
                        if (Character.getNumericValue(trinity3.charAt(k)) == 3) {
                            textAnswer.setText(R.string.Lev4_3_3);
                            textAnswer.setVisibility(View.VISIBLE);
                        } else if (Character.getNumericValue(trinity3.charAt(k)) == 2) {
                            textAnswer.setText(R.string.Lev4_2_3);
                            textAnswer.setVisibility(View.VISIBLE);
                        } else {

                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_1);
                            editor.putInt("karma_sum", karma_sum - 1);
                        }

                        editor.putInt("k", k + 1);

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
            public void onClick(View view) {

                try {

                    // Cleared before leaving so that Music.onPause receives false for this move to
                    // another screen.
                    stopService = false;
                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                    // Uses k from creation: k = 0 or 1 reopens this activity to read the next
                    // digit; k = 2 finishes the level's three questions.
                    if (k < 2) {

                        Intent i = new Intent(Level_4.this, Level_4.class);
                        startActivity(i);
                        finish();
                    } else {
                        final SharedPreferences prefs = getSharedPreferences("Save", MODE_PRIVATE);
                        final SharedPreferences.Editor editor = prefs.edit();
                        // Resets the saved index to 0; otherwise the answer just given would have
                        // left it at 3.
                        editor.putInt("k", 0);
                        editor.apply();


                        Intent i = new Intent(Level_4.this, Level_5.class);
                        startActivity(i);
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // A tap on the ad area starts buying the "reclam" product; the outcome arrives through
        // onPurchased or onProductRestored.
        adLayout.setOnClickListener(view -> {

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
            // The move back to ActivityMain is a screen change inside the app, so stopService is
            // cleared as in the Next handler.
            stopService = false;

            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the activity still closes if starting ActivityMain threw.
        finish();
    }

    /* запуск аудио */
    @Override
    protected void onResume() {
        super.onResume();
        Music.onResume();
        // Checked on every resume, including the return from the purchase flow.
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the click player created in onCreate; the null check covers a failed
        // MediaPlayer.create.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    /**
     * Only hides the ad area once ads are disabled; it never shows it again.
     */
    private void checkBuyButtonVisibility() {
        @SuppressLint("WrongConstant")
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) {
            adLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
        // Both purchase callbacks first record the ad-free state and then update adLayout, so a
        // restored purchase has the same effect as a new one.
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
        checkRemoveAds(purchaseInfo);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchaseInfo) {
        // Matches the product id passed to PurchasesManager.buy; purchases of any other product
        // leave ads on.
        if (purchaseInfo.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }
}
