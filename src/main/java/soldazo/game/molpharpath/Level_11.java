/*
 * Runs level 11 of the story as a three-stage screen. The current stage k, money, karma and
 * earlier choices are read from the "Save" preferences when the activity is created. Stage 0 shows
 * a money reward, stage 1 offers three choices whose result is stored in way_10_2, and stage 2
 * shows what that choice led to. Each stage is a fresh instance of this activity: Next writes the
 * preferences, starts Level_11, ActivityMain or Level_12, and finishes the current one, so the
 * values captured in onCreate stay fixed for one stage. The ad banner also works as a purchase
 * button, and buying it turns ads off.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
 * Implements IPurchasesListener to receive the onPurchased and onProductRestored callbacks for the
 * ad-removal product.
 */
public class Level_11 extends LocalizationActivity implements IPurchasesListener {
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Set once any of the three choice buttons has been handled, so later taps on any of them do
     * nothing. It is never cleared; the next stage runs in a new activity, where it starts as
     * false again.
     */
    public boolean counterLine = false;
    SoundClick soundClick = new SoundClick();
    /**
     * Passed to Music.onPause. It stays true unless the player leaves through Next or Back, which
     * clear it before starting the next activity.
     */
    public boolean stopService = true;

    private LinearLayout adLayout;
    private MediaPlayer clickSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        SharedPreferences sharedPreferences = this.getSharedPreferences("Save", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // k is the stage within this level, 0, 1 or 2. Any other value matches no switch case and
        // shows the money picture.
        final int k = sharedPreferences.getInt("k", 0);
        final boolean back = sharedPreferences.getBoolean("back", true);
        // These defaults apply only when the key was never saved: 1000 grivna and 1 karma.
        final int grivna_sum = sharedPreferences.getInt("grivna_sum", 1000);
        final int karma_sum = sharedPreferences.getInt("karma_sum", 1);
        // way_10_2 holds the stage 1 choice, where 2 means the second button. way_2_2 is only read
        // in this file, and a value of 1 or 2 raises the stage 0 reward.
        final int way_10_2 = sharedPreferences.getInt("way_10_2", 0);
        final int way_2_2 = sharedPreferences.getInt("way_2_2", 0);

        // Records this level before any stage logic runs. Stage 2 on the second-choice path
        // overwrites it with 1.
        editor.putInt("level", 11);
        editor.apply();

        // The back flag picks the dark or light layout, and it is also passed to every button
        // colouring call.
        if (back) setContentView(R.layout.level);
        else setContentView(R.layout.level_white);

        // adLayout is assigned inside the argument list, so the field is set before the click
        // listener at the end of onCreate uses it.
        AdsManager.showInterstitialBanner(this, findViewById(R.id.adView),
                adLayout = findViewById(R.id.adLayout));

        final boolean sound_button = sharedPreferences.getBoolean("sound_button", true);
        clickSound = MediaPlayer.create(this, R.raw.drill_switch);
        TextView textView1 = findViewById(R.id.textView1);
        TextView textView1_1 = findViewById(R.id.textView1_1);
        TextView textView2 = findViewById(R.id.textView2);
        final TextView textView3 = findViewById(R.id.textView3);
        final TextView textView4 = findViewById(R.id.textView4);
        final TextView textKarma = findViewById(R.id.textKarma);
        final TextView textMoney = findViewById(R.id.textMoney);
        final Button Button1_1 = findViewById(R.id.Button1_1);
        final Button Button1_2 = findViewById(R.id.Button1_2);
        final Button Button1_3 = findViewById(R.id.Button1_3);
        TextView grivna = findViewById(R.id.grivna);
        TextView karma = findViewById(R.id.karma);
        final Button Button_Next = findViewById(R.id.ButtonNext);
        ImageView imageView = findViewById(R.id.imageView);
        ImageView imageGrivna = findViewById(R.id.imageGrivna);
        ImageView imageKarma = findViewById(R.id.imageKarma);
        grivna.setText("" + grivna_sum);
        karma.setText("" + karma_sum);
        textView1_1.setText("" + (k + 1));
        AnimationUtils.loadAnimation(this, R.anim.alpha);

        textView1.setText(R.string.Level11);
        Button_Next.setText(R.string.Button_Next);

        String image = "money";
        // Picks a picture per stage: k=0 gives money, k=1 gives rain, and k=2 gives dead after the
        // second choice and glass2 otherwise. getIdentifier finds the drawable by its name at run
        // time.
        if (k == 1) image = "rain";
        else if (k == 2) {
            if (way_10_2 == 2) image = "dead";
            else image = "glass2";
        }
        int draw = imageView.getContext().getResources().getIdentifier(image, "drawable", imageView.getContext().getPackageName());
        imageView.setImageResource(draw);
        imageGrivna.setImageResource(imageView.getContext().getResources().getIdentifier("grivna", "drawable", imageView.getContext().getPackageName()));
        imageKarma.setImageResource(imageView.getContext().getResources().getIdentifier("karma", "drawable", imageView.getContext().getPackageName()));
        imageView.setImageResource(draw);
        textKarma.setVisibility(View.GONE);
        textMoney.setVisibility(View.GONE);
        Button_Next.setText(R.string.Button_Next);

        // Each case sets the texts for its stage. Stage 1 is the only one that keeps the three
        // choice buttons and hides Next until a choice is made.
        switch (k) {
            case 0:
                try {
                    Button_Next.setVisibility(View.VISIBLE);
                    textView2.setText(R.string.Level11_1);
                    textView4.setVisibility(View.GONE);
                    textKarma.setVisibility(View.GONE);
                    findViewById(R.id.Buttons_3).setVisibility(View.GONE);
                    textView3.setText(R.string.Level11_3);
                    textMoney.setText(R.string.Grivna_p_2000);
                    // The reward shown here must match the amount the Next handler adds. With
                    // way_2_2 at 1 or 2, both the text and the amount switch to 2250.
                    if ((way_2_2 == 1) || (way_2_2 == 2)) {
                        textView3.setText(R.string.Level11_2);
                        textMoney.setText(R.string.Grivna_p_2250);
                    }
                    textMoney.setVisibility(View.VISIBLE);
                    editor.apply();

                    Button_Next.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 1:
                try {
                    Button_Next.setVisibility(View.INVISIBLE);
                    textView2.setText(R.string.Level11_2_1);
                    textView3.setText(R.string.Level11_2_2_options);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    Button_Next.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    textKarma.setVisibility(View.GONE);
                    findViewById(R.id.Buttons_3).setVisibility(View.GONE);
                    if (way_10_2 == 2) {// При выборе второго варианта переход в главное меню
                        Button_Next.setText(R.string.To_Menu);
                        textView2.setText(R.string.Level11_3_1);
                        // Stores lock_end2 and sets level back to 1. The Next handler then sends
                        // the player to ActivityMain instead of continuing.
                        editor.putBoolean("lock_end2", true);
                        editor.putInt("level", 1);
                        editor.apply();
                    } else {
                        textView2.setText(R.string.Level11_4_1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        Button1_1.setText(R.string.Button_1);
        Button1_2.setText(R.string.Button_2);
        Button1_3.setText(R.string.Button_3);
        textView4.setVisibility(View.GONE);
        // All three choice handlers have the same shape. Each colours the chosen button and saves
        // the stage 1 result together with k+1 in one apply, then shows the outcome text and Next.
        Button1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);

                        // Writes go through a new editor and are committed by the single apply
                        // below.
                        SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        switch (k) {
                            case 1:
                                textView4.setText(R.string.Level11_2_2_1);
                                editor.putInt("way_10_2", 0);
                                break;
                        }

                        textView4.setVisibility(View.VISIBLE);
                        // Writing k+1 here moves the saved stage from 1 to 2 when the choice is
                        // made. That is why the Next handler does not add to k again at stage 1.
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
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_2);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_3);

                        SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        switch (k) {
                            case 1:
                                textView4.setText(R.string.Level11_2_2_2);
                                // This is the only choice that sets way_10_2 to 2, and that value
                                // routes stage 2 to the ending that returns to the menu.
                                editor.putInt("way_10_2", 2);
                                textMoney.setVisibility(View.VISIBLE);
                                textMoney.setText(R.string.Grivna_p_1000000);
                                // Adds to the balance read in onCreate. Starting from 1000, the
                                // saved value becomes 1001000.
                                editor.putInt("grivna_sum", grivna_sum + 1000000);
                                break;
                        }

                        textView4.setVisibility(View.VISIBLE);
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
        Button1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!counterLine) {
                        soundClick.soundClick(sound_button, clickSound);
                        colorsButtonSet.setBackgrC(back, Button1_3);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_1);
                        colorsButtonSet.setBackgrCSelectNo(back, Button1_2);

                        SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        switch (k) {
                            case 1:
                                textView4.setText(R.string.Level11_2_2_3);
                                editor.putInt("way_10_2", 0);
                                break;
                        }

                        textView4.setVisibility(View.VISIBLE);
                        editor.putInt("k", k + 1);
                        editor.apply();

                        Button_Next.setVisibility(View.VISIBLE);

                        counterLine = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Next routes by the saved level and this instance's stage k. Level 1 means the game ended
        // here, so it returns to the menu. A k of 0 or 1 reopens this level for the next stage. A
        // k of 2 on any other path resets k to 0 and opens Level_12.
        Button_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopService = false;
                    soundClick.soundClick(sound_button, clickSound);
                    colorsButtonSet.setBackgrC(back, Button_Next);

                    SharedPreferences sharedPreferences = getSharedPreferences("Save", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // level is read again because stage 2 may have just rewritten it to 1 in
                    // onCreate.
                    int level = sharedPreferences.getInt("level", 1);
                    if (level == 1) {
                        Intent i = new Intent(Level_11.this, ActivityMain.class);
                        startActivity(i);
                        finish();
                    } else {
                        if (k < 2) {
                            if ((k == 0) || (k == 2)) {
                                // Only stage 0 moves k forward here. At stage 1 the choice handler
                                // has already saved k as 2.
                                editor.putInt("k", k + 1);
                                editor.apply();
                            }
                            if (k == 0) {
                                editor.putInt("grivna_sum", grivna_sum + 2000);
                                if ((way_2_2 == 1) || (way_2_2 == 2)) {
                                    // Both puts go into the same uncommitted editor, so this one
                                    // replaces the first. With 1000 saved, the stored balance
                                    // becomes 3250 instead of 3000.
                                    editor.putInt("grivna_sum", grivna_sum + 2250);
                                }
                                editor.apply();
                            }
                            Intent i = new Intent(Level_11.this, Level_11.class);
                            startActivity(i);
                            finish();
                        } else {
                            editor.putInt("k", 0);
                            editor.apply();

                            Intent i = new Intent(Level_11.this, Level_12.class);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the ad area starts the purchase of the "reclam" product. The result arrives
        // later through onPurchased or onProductRestored.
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
            Intent i = new Intent(Level_11.this, ActivityMain.class);
            startActivity(i);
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
        // Runs on every return to the foreground, after the music has been resumed.
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onPause() {
        Music.onPause(stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the click player created in onCreate. The null check covers a
        // MediaPlayer.create call that returned null.
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    /**
     * This only ever hides the ad area once ads are disabled; it never makes the area visible
     * again.
     */
    private void checkBuyButtonVisibility() {
        int visibility = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        if (visibility == View.GONE) adLayout.setVisibility(visibility);
    }

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchase) {
        // The ad setting is updated before the visibility check reads it, so a matching purchase
        // hides the banner at once.
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchase) {
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    /**
     * Any product other than reclam leaves the ad setting unchanged.
     */
    private void checkRemoveAds(DataWrappers.PurchaseInfo purchase) {
        if (purchase.getSku().equals("reclam")) AdsHelper.setAdsEnabled(this, false);
    }
}
