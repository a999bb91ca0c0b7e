/*
 * Runs one three-round level screen. Each time the screen is created, it reads the saved state
 * from the "Save" preferences and picks a scenario digit from the trinity8 string at index k. It
 * then shows the matching picture, question and three answer buttons. The first answer tapped
 * applies karma and money changes, may unlock achievements through Achive, stores k+1 and reveals
 * the Next button; counterLine then blocks later taps. Next reopens this activity for the
 * following round until k reaches 2, then resets k and opens Level_10. Music is controlled through
 * the Music service's static onResume/onPause, and stopService tells it whether a pause is a move
 * within the game.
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
import com.google.android.gms.ads.AdView;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;

public class Level_9 extends LocalizationActivity implements IPurchasesListener {
    /**
     * Ad container from the layout. It is bound in onCreate, also acts as the buy button for
     * removing ads, and is hidden once ads are disabled.
     */
    private LinearLayout adLayout;
    private MediaPlayer clickSound;
    /**
     * Set true by whichever answer handler runs first. Every answer handler checks it before doing
     * anything, so only one answer per round is scored and saved.
     */
    public boolean counterLine = false;
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    Generate_Trinity generate_trinity  = new Generate_Trinity();
    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause: true lets the music pause when this screen pauses. The Next and
     * back handlers set it false before switching screens, so those switches leave the music
     * playing.
     */
    public boolean stopService = true;
    Achive achive = new Achive();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);



        // All progress lives in the "Save" preferences file, and each answer handler reopens the
        // same file to write its changes.
        SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefer.edit();
        // Theme flag: true selects the level layout and false the white one. The button colouring
        // calls receive it too.
        boolean back = prefer.getBoolean("back", true);
        // Money and karma are read once here, and each handler stores these values plus a fixed
        // change. For example, a saved 1000 is stored as 792 after a 208 deduction, however many
        // times a handler is entered.
        final int grivna_sum = prefer.getInt("grivna_sum", 1000);
        final int karma_sum = prefer.getInt("karma_sum", 1);
        // Scenario sequence: the digit at position k (1, 2 or 3) picks the situation of the
        // current round. If the key is absent, a fresh string is generated on each creation; it is
        // not written back in this file.
        String trinity_8 =  prefer.getString("trinity8", Generate_Trinity.generateRandomTrinity());
        // Round index within this level, 0 to 2. It is used both as the position in the sequence
        // and, plus one, as the round number shown. It must be a valid index into the sequence,
        // since charAt below runs outside any try.
        final int k = prefer.getInt("k", 0);

        // Records 9 as the current level in the save each time a round of this level opens.
        ed.putInt("level", 9);
        ed.apply();


        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        if (back){
            setContentView(R.layout.level);}
        else{
            setContentView(R.layout.level_white);}






        AdView mAdView = findViewById(R.id.adView);
        // The adLayout field is assigned inside this call's arguments, so it is set before the
        // click listener at the end of onCreate uses it.
        AdsManager.showInterstitialBanner(this, mAdView, adLayout = findViewById(R.id.adLayout));



        final boolean sound_button = prefer.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);

        final TextView textView1 = findViewById(R.id.textView1);
        final TextView textLevel = findViewById(R.id.textView1_1);
        final TextView textView2 = findViewById(R.id.textView2);
        final TextView textView3 = findViewById(R.id.textView3);
        final TextView textView4 = findViewById(R.id.textView4);
        final TextView grivna = findViewById(R.id.grivna);
        final TextView karma = findViewById(R.id.karma);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        final Button Button_Next = findViewById(R.id.ButtonNext);
        final ImageView imageView = findViewById(R.id.imageView);
        final ImageView  imageGrivna= findViewById(R.id.imageGrivna);
        final ImageView  imageKarma= findViewById(R.id.imageKarma);
        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);

        // The outcome text, karma and money deltas and the Next button stay hidden until an answer
        // is chosen.
        textView4.setVisibility(View.INVISIBLE);
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);
        Button_Next.setVisibility(View.INVISIBLE);


        grivna.setText(""+grivna_sum);
        karma.setText(""+karma_sum);


        String namePicture;
        // Digit 3 shows yarik, 2 shows violin, and any other value shows natalie.
        if (Character.getNumericValue(trinity_8.charAt(k)) == 3) {
            namePicture = "yarik";
        } else if (Character.getNumericValue(trinity_8.charAt(k)) == 2) {
            namePicture = "violin";
        } else { namePicture = "natalie";}

        // Looks the drawable up by name at run time, so the picture names above must match
        // drawable resource names.
        int resID = imageView.getContext().getResources().getIdentifier(namePicture, "drawable", imageView.getContext().getPackageName());
        imageView.setImageResource(resID);
        imageView.startAnimation(anim);




        textView1.setText(R.string.Lev9);
        // Shows the 1-based round number: k = 0 displays 1.
        textLevel.setText(""+(k+1));
        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);
        Button_Next.setText(R.string.Button_Next);


        int resIDGrivna = imageGrivna.getContext().getResources().getIdentifier("grivna", "drawable", imageGrivna.getContext().getPackageName());
        imageGrivna.setImageResource(resIDGrivna);

        int resIDKarma = imageKarma.getContext().getResources().getIdentifier("karma", "drawable", imageKarma.getContext().getPackageName());
        imageKarma.setImageResource(resIDKarma);




        // Sets the question and the answer options for the scenario. A digit outside 1 to 3 leaves
        // both texts as they are in the layout.
        switch (Character.getNumericValue(trinity_8.charAt(k))){

            case 1:
                try {
                    textView2.setText(R.string.Lev9_1);
                    textView3.setText(R.string.Lev9_2_options);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    textView2.setText(R.string.Lev9_2_1);
                    textView3.setText(R.string.Lev9_2_2_options);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    textView2.setText(R.string.Lev9_3_1);
                    textView3.setText(R.string.Lev9_3_2_options);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;
        }




        // button1_1
        View.OnClickListener onClickListenerButton1_1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the first answer in a round counts. counterLine stays true for the rest
                    // of this activity instance, and the next round is a new instance.
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        // The chosen button gets the selected colour for the current theme, and
                        // the other two get the not-selected colour.
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);


                        SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefer.edit();

                        // Scenario 1: karma minus 1 and money minus 208. For example, karma 1 and
                        // money 1000 are saved as 0 and 792.
                        if (Character.getNumericValue(trinity_8.charAt(k)) == 1) {
                            String answer = getString(R.string.Lev9_3);
                            String continuation = getString(R.string.Lev9_6);
                            textView4.setText(answer + " " + continuation);
                            ed.putInt("karma_sum", karma_sum - 1);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_m_1);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_208);
                            ed.putInt("grivna_sum", grivna_sum - 208);
                        } else  {
                            if (Character.getNumericValue(trinity_8.charAt(k)) == 2) {
                                textView4.setText(R.string.Lev9_2_3);
                                ed.putInt("karma_sum", karma_sum + 1);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);

                                // Achievement 4 is shown only once, because lock4_res records that
                                // it has been opened.
                                if (!prefer.getBoolean("lock4_res", false)) {
                                    achive.open_achiev(Level_9.this, 4);
                                    ed.putBoolean("lock4_res", true);
                                }
                            }
                            else {
                                textView4.setText(R.string.Lev_9_3_3);
                                ed.putInt("karma_sum", karma_sum + 1);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_1);

                                ed.putBoolean("help_friends_3", true);
                                // Applied first so the check below sees it.
                                ed.apply();

                                // Achievement 2 needs all three help_friends flags to be true, and
                                // lock2_res stops it from repeating. The non-short-circuit &
                                // evaluates every read, which has no side effect, so the result
                                // equals that of &&.
                                if ((prefer.getBoolean("help_friends_1", false) & prefer.getBoolean("help_friends_2", false) & prefer.getBoolean("help_friends_3", false)) & !prefer.getBoolean("lock2_res", false)){
                                    ed.putBoolean("lock2_res", true);
                                    achive.open_achiev(Level_9.this, 2);
                                }
                                ed.apply();}
                        }

                        textView4.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE);

                        // Advances the saved round index, which the next Level_9 instance reads as
                        // k. It joins the same edit as the deltas and is committed by the apply
                        // below.
                        ed.putInt("k",  ( k+1));

                        ed.apply();

                        counterLine = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        Button1_1.setOnClickListener(onClickListenerButton1_1); // устанавливаем кнопке обработчик нажатий



        // button1_2
        View.OnClickListener onClickListenerButton1_2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);

                        SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefer.edit();

                        // Scenario 1: karma plus 2, money minus 208, and the true_2 flag that
                        // counts toward achievement 3.
                        if (Character.getNumericValue(trinity_8.charAt(k)) == 1) {
                            String answer = getString(R.string.Lev9_4);
                            String continuation = getString(R.string.Lev9_6);
                            textView4.setText(answer + " " + continuation);
                            ed.putInt("karma_sum", karma_sum + 2);
                            textKarma.setVisibility(View.VISIBLE);
                            textKarma.setText(R.string.Karma_p_2);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_208);
                            ed.putInt("grivna_sum", grivna_sum - 208);

                            ed.putBoolean("true_2", true);
                            // apply updates the in-memory preferences at once, so the true_2 read
                            // in the check below already sees true.
                            ed.apply();

                            if ((prefer.getBoolean("true_1", false) & prefer.getBoolean("true_2", false)) & !prefer.getBoolean("lock3_res", false)){
                                ed.putBoolean("lock3_res", true);
                                ed.apply();
                                achive.open_achiev(Level_9.this, 3);
                            }

                        } else  {
                            // Scenario 2: money minus 8, karma plus 2, and help_3 set. Achievement
                            // 4 opens if it has not been opened yet, and achievement 6 opens once
                            // help_1, help_2 and help_3 are all true.
                            if (Character.getNumericValue(trinity_8.charAt(k)) == 2) {
                                textView4.setText(R.string.Lev9_2_4);

                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_m_8);
                                ed.putInt("grivna_sum", grivna_sum - 8);
                                ed.putInt("karma_sum", karma_sum + 2);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_2);

                                ed.putBoolean("help_3", true);
                                ed.apply();

                                if (!prefer.getBoolean("lock4_res", false)) {
                                    achive.open_achiev(Level_9.this, 4);
                                    // This lock4_res is put after the earlier apply, so it is
                                    // committed by the apply that follows the k update.
                                    ed.putBoolean("lock4_res", true);
                                }

                                if ((prefer.getBoolean("help_1", false) & prefer.getBoolean("help_2", false) & prefer.getBoolean("help_3", false)) & !prefer.getBoolean("lock6_res", false)){
                                    ed.putBoolean("lock6_res", true);
                                    ed.apply();
                                    achive.open_achiev(Level_9.this, 6);
                                }

                            }
                            else {
                                // Scenario 3: karma minus 1 only.
                                textView4.setText(R.string.Lev_9_3_4);
                                ed.putInt("karma_sum", karma_sum - 1);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_m_1);
                            }
                        }

                        textView4.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE);

                        ed.putInt("k",  ( k+1));

                        ed.apply();

                        counterLine = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        Button1_2.setOnClickListener(onClickListenerButton1_2); // устанавливаем кнопке обработчик нажатий


        // button1_3
        View.OnClickListener onClickListenerButton1_3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!(counterLine)) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);

                        SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefer.edit();

                        // Scenario 1: money minus 208, with karma unchanged.
                        if (Character.getNumericValue(trinity_8.charAt(k)) == 1) {
                            String answer = getString(R.string.Lev9_5);
                            String continuation = getString(R.string.Lev9_6);
                            textView4.setText(answer + " " + continuation);
                            textMoney.setVisibility(View.VISIBLE);
                            textMoney.setText(R.string.Grivna_m_208);
                            ed.putInt("grivna_sum", grivna_sum - 208);
                        } else {
                            // Scenario 2 costs 1 karma. Scenario 3 gives 2 karma and sets
                            // help_friends_3.
                            if (Character.getNumericValue(trinity_8.charAt(k)) == 2) {
                                textView4.setText(R.string.Lev9_2_5);
                                ed.putInt("karma_sum", karma_sum - 1);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_m_1);
                            }
                            else {
                                textView4.setText(R.string.Lev_9_4_5);
                                ed.putInt("karma_sum", karma_sum + 2);
                                textKarma.setVisibility(View.VISIBLE);
                                textKarma.setText(R.string.Karma_p_2);

                                ed.putBoolean("help_friends_3", true);
                            }
                        }

                        textView4.setVisibility(View.VISIBLE);
                        Button_Next.setVisibility(View.VISIBLE);

                        // Applied before the achievement 2 check, so a help_friends_3 set just
                        // above is visible to it. The check runs in every scenario, so it can fire
                        // whenever all three flags are already true and lock2_res is not.
                        ed.apply();

                        if ((prefer.getBoolean("help_friends_1", false) & prefer.getBoolean("help_friends_2", false) & prefer.getBoolean("help_friends_3", false)) & !prefer.getBoolean("lock2_res", false)){
                            ed.putBoolean("lock2_res", true);
                            ed.apply();
                            achive.open_achiev(Level_9.this, 2);
                        }

                        // Stores the next round index, committed by the apply that follows.
                        ed.putInt("k",  ( k+1));

                        ed.apply();

                        counterLine = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        Button1_3.setOnClickListener(onClickListenerButton1_3); // устанавливаем кнопке обработчик нажатий



        // buttonNextLevel
        Button_Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Keeps the music playing while this screen pauses for the next one.
                    stopService = false;
                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                        // k is the value read when this instance was created. At k = 0 or 1,
                        // Level_9 reopens and reads the stored k+1 for the next round. At k = 2,
                        // the stored index is reset to 0 before Level_10 opens. The level
                        // therefore runs three rounds: k = 0, 1 and 2.
                        if (k < 2){
                            // Finishing after startActivity removes the answered round from the
                            // back stack.
                            Intent intent = new Intent(Level_9.this, Level_9.class);
                            startActivity(intent);
                            Level_9.this.finish();
                        }
                        else {
                            SharedPreferences prefer = getSharedPreferences("Save", MODE_PRIVATE);
                            SharedPreferences.Editor ed = prefer.edit();
                            ed.putInt("k", 0);
                            ed.apply();

                            Intent intent = new Intent(Level_9.this, Level_10.class);
                            startActivity(intent);
                            Level_9.this.finish();
                        }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Tapping the ad area starts the purchase of the "reclam" item; a completed purchase
        // reaches onPurchased, which disables ads.
        adLayout.setOnClickListener(view -> {
            try {
                PurchasesManager.buy(Level_9.this, "reclam");
                soundClick.soundClick(sound_button, clickSound);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });



    }



    @Override
    public void onBackPressed() {
        try {
            // Moving to the main screen is an in-game switch, so the music is not paused.
            stopService = false;
            Intent intent = new Intent(Level_9.this, ActivityMain.class);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        finish();
    }


    protected void onResume() {
        super.onResume();
        // Restarts the shared music, if the Music service is running, at the position saved on the
        // last pause.
        Music.onResume();
        AdsHelper.showExitDialogIfOffline(this);
    }






    protected void onPause() {
        // Pauses only while stopService is true. Next and back set it false before switching
        // screens, so those transitions keep the music going.
        Music.onPause(stopService);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Frees the click-sound player; it is null only if onCreate failed before creating it.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    private void checkBuyButtonVisibility() {
        // Only ever hides the layout: while ads are still enabled, the layout keeps its current
        // visibility.
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;

        if(visibility == View.GONE) adLayout.setVisibility(visibility);
    }

    /**
     * Both purchase callbacks disable ads for the "reclam" item, then hide the ad area.
     */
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

    /**
     * Only the "reclam" item changes the ads setting; any other item leaves it as it is.
     */
    private void checkRemoveAds(DataWrappers.PurchaseInfo purchase){
        if(purchase.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }

    //метод вывода Toast с кастомным лейаутом
    public void open_achiev(int num_achiev)
    {
        //Настраиваем отображение всплывающего окна
        LayoutInflater inflater = getLayoutInflater();
        // Only num_achiev == 4 fills in the text and icon. Any other value shows the toast with the
        // layout's default content.
        View layout = inflater.inflate(R.layout.achiev_toast,null);  //разметка всплывающего окна
        // The toast layout is inflated without a parent, so its views are looked up on that layout
        // rather than on the activity.
        TextView text = layout.findViewById(R.id.custom_title_text);
        ImageView image = layout.findViewById(R.id.custom_toast_icon);

        //добавляем текст
         if (num_achiev == 4) { text.setText((getString(R.string.Open_aciev)+"\n"+getString(R.string.aciev_4))); image.setImageResource(R.drawable.achiev_4);}


        //отображаем всплывающее окно
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0); //расположение
        toast.setDuration(Toast.LENGTH_LONG);  //продолжительность
        toast.setView(layout); //добавляем настроенную разметку
        toast.show();  //отображаем его
    }

}
