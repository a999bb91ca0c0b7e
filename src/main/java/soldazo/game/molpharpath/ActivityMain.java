/*
 * Runs the game's main menu: it reads saved progress and display settings from the "Save"
 * preferences, picks one of two layouts, starts consent gathering, ads and purchases, and wires
 * each button to open another screen and then finish itself. ButtonGo routes by the saved level,
 * the step count k and the thoughts flag. ButtonStart and ButtonNew reset a set of saved values
 * and open Level_1. The navigation listeners clear the stopService field before leaving, and
 * onPause hands that field to Music, so in-app navigation and every other pause reach Music with
 * different values. The purchase and restore callbacks turn ads off for the "reclam" product and
 * refresh which buy and ad views are visible.
 */
package soldazo.game.molpharpath;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import soldazo.game.molpharpath.adsv2.AdsHelper;
import soldazo.game.molpharpath.adsv2.AdsManager;
import soldazo.game.molpharpath.adsv2.IPurchasesListener;
import soldazo.game.molpharpath.adsv2.PurchasesManager;
import soldazo.game.molpharpath.adsv2.billing.DataWrappers;
import soldazo.game.molpharpath.langs.LangSelectorView;
import soldazo.game.molpharpath.langs.LocaleWithFlag;

/**
 * Serves as the purchase listener passed to PurchasesManager.init and as the language listener
 * passed to the selector view, so the callbacks near the end of the class are driven by those
 * components.
 */
public class ActivityMain extends LocalizationActivity implements IPurchasesListener, LangSelectorView.ILanguageSelectListener {

    /**
     * Log tag used by the two consent-error warnings in requistform.
     */
    private static final String TAG = "ActivityMain";

    /**
     * Holds no state; it recolours a pressed button with the colour pair that matches the chosen
     * background.
     */
    ColorsButtonSet colorsButtonSet = new ColorsButtonSet();
    /**
     * Every button listener, including the two purchase listeners, plays the click through this
     * helper with the sound_button setting and clickSound.
     */
    SoundClick soundClick = new SoundClick();

    /**
     * These are kept as fields because checkBuyButtonVisibility changes their visibility. It runs
     * again from the purchase callbacks long after onCreate has returned.
     */
    private Button ButtonBuyRemoveAds;
    private LinearLayout adLayout;
    /**
     * Created once in onCreate and released in onDestroy. The null check there covers
     * MediaPlayer.create returning null when the sound cannot be loaded.
     */
    private MediaPlayer clickSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, or the views are
        // inflated without it.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

//полноэкранный режим
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getSupportActionBar returns null when the theme has no action bar, so hide is called
        // only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //инициализация настроек
        SharedPreferences settings = getSharedPreferences("Save", MODE_PRIVATE);
        // Only string_path is written through this editor. The other keys in this block are only
        // read.
        SharedPreferences.Editor editor = settings.edit();

        // With no saved level this is 1. Level 1 shows only ButtonStart, and it makes ButtonGo's
        // switch open Level_1.
        final int level = settings.getInt("level", 1); //номер уровня

        // When true, ButtonGo skips the whole level switch and opens Thoughts instead.
        final boolean thoughts = settings.getBoolean("thoughts", false); //переход к размышлениям

        // Defaults to step 0 when nothing is saved.
        final int k = settings.getInt("k", 0); //количество пройденных шагов уровня

        // true, the default, selects activity_main, and false selects activity_main_white. The
        // same flag goes to setBackgrC, so a pressed button gets the colour pair for that layout.
        final boolean back = settings.getBoolean("back", true); //цвет фона

        // string_path is overwritten with an empty string each time the menu is created, before
        // any button can be pressed. apply updates memory at once and writes to disk later.
        editor.putString("string_path", "");
        editor.apply();

        //подключение XML-файла
        if (back) setContentView(R.layout.activity_main);
        else setContentView(R.layout.activity_main_white);

        //установить cmp
        requistform();

        //показ баннерной рекламы
        AdView adView = findViewById(R.id.adView);
        // adLayout has to be looked up here, before checkBuyButtonVisibility and the adLayout
        // click listener use it.
        adLayout = findViewById(R.id.adLayout);
        AdsManager.showInterstitialBanner(this, adView, adLayout);

        // Declared final so the anonymous listeners below can refer to them.
        final Button ButtonSettings = findViewById(R.id.ButtonSettings);
        final Button ButtonGo = findViewById(R.id.ButtonGo);
        final Button ButtonStart = findViewById(R.id.ButtonStart);
        final Button ButtonNew = findViewById(R.id.ButtonNew);
        final Button ButtonPassing = findViewById(R.id.ButtonPassing);
        final Button ButtonTitle = findViewById(R.id.ButtonTitle);

        // One player is shared by every button listener on this screen.
        clickSound = MediaPlayer.create(ActivityMain.this, R.raw.drill_switch);
        // Read once here. The listeners capture this value, so it holds for the life of this
        // activity.
        final boolean sound_button = settings.getBoolean("sound_button", true); //звук кнопки

        //музыка в меню
        Intent intent = new Intent(this, Music.class);
        // The same setting starts or stops the music service and also gates the click sound in
        // every listener.
        if (sound_button) startService(intent);
        else stopService(intent);

        //язык
        ButtonGo.setText(R.string.Button_Go);
        ButtonStart.setText(R.string.Button_Start);
        ButtonNew.setText(R.string.Button_New);
        ButtonSettings.setText(R.string.Button_Settings);
        ButtonPassing.setText(R.string.ButtonPassing);
        ButtonTitle.setText(R.string.Button_Title);

        // The selector offers these five locales, in this order.
        LangSelectorView itemSelectorView = findViewById(R.id.langSelector);
        List<LocaleWithFlag> locales = new ArrayList<>();
        locales.add(new LocaleWithFlag(new Locale("zh", "ZH"), R.drawable.ic_flag_zh));
        locales.add(new LocaleWithFlag(Locale.ENGLISH, R.drawable.ic_flag_en));
        locales.add(new LocaleWithFlag(new Locale("es", "ES"), R.drawable.ic_flag_es));
        locales.add(new LocaleWithFlag(new Locale("fr", "FR"), R.drawable.ic_flag_fr));
        locales.add(new LocaleWithFlag(new Locale("uk", "UA"), R.drawable.ic_flag_ua));

        // This stays null when the current language equals none of the five locales, and the null
        // is then passed to setup as the default.
        LocaleWithFlag defSelected = null;
        for (LocaleWithFlag loc : locales) {
            // Locale.equals compares language, country and variant. For example, a current
            // language of en_US does not match Locale.ENGLISH, which has no country.
            if (loc.getLocale().equals(getCurrentLanguage())) {
                defSelected = loc;
                break;
            }
        }

        itemSelectorView.setup(defSelected, locales, this);

        ButtonBuyRemoveAds = findViewById(R.id.ButtonBuyRemoveAds);
        // This activity is the purchase listener, so the onPurchased and onProductRestored
        // overloads below receive the results. A manager left by an earlier menu is released
        // first, so that menu no longer gets them.
        PurchasesManager.release();
        PurchasesManager.init(this, this);
        // hideLoading is passed as the callback here. onResume also calls hideLoading whenever
        // AdsManager.isAdsInitialized() is true.
        AdsManager.init(this, this::hideLoading);

        // This must run after ButtonBuyRemoveAds and adLayout are assigned, because it sets their
        // visibility.
        checkBuyButtonVisibility();

        //переход на настройки
        ButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is cleared before finish. onPause runs as the activity leaves, and it
                // then passes false to Music.onPause. Every navigation listener below does the
                // same.
                stopService = false;
                // Recolours the pressed button with the pair for the current layout before the
                // screen changes.
                colorsButtonSet.setBackgrC(back, ButtonSettings);
                soundClick.soundClick(sound_button, clickSound);

                // If starting the screen throws, the exception is printed and finish is skipped,
                // so the menu stays open.
                try {
                    Intent mainIntent = new Intent(ActivityMain.this, Settings.class);
                    startActivity(mainIntent);
                    // Finishing takes the menu off the back stack. The next time ActivityMain is
                    // opened, onCreate runs again and rereads every saved setting.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // переход на экран Passing
        ButtonPassing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService = false;
                colorsButtonSet.setBackgrC(back, ButtonPassing);
                soundClick.soundClick(sound_button, clickSound);

                try {
                    Intent mainIntent = new Intent(ActivityMain.this, Passing.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //переход на экран Title
        ButtonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService = false;
                colorsButtonSet.setBackgrC(back, ButtonTitle);
                soundClick.soundClick(sound_button, clickSound);

                try {
                    Intent mainIntent = new Intent(ActivityMain.this, Title.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //скрыть или включить кнопки "продолжить", "заново"
        if (level == 1) {
            // Example: with no saved progress the level is 1 and only ButtonStart shows. With
            // level 5, ButtonGo and ButtonNew show and ButtonStart is hidden.
            ButtonStart.setVisibility(View.VISIBLE);
            ButtonGo.setVisibility(View.GONE);
            ButtonNew.setVisibility(View.GONE);
        } else {
            ButtonStart.setVisibility(View.GONE);
            ButtonGo.setVisibility(View.VISIBLE);
            ButtonNew.setVisibility(View.VISIBLE);
        }

        ButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService = false;
                soundClick.soundClick(sound_button, clickSound);
                colorsButtonSet.setBackgrC(back, ButtonStart);

                try {
                    // These writes are the whole reset: grivna_sum 1000, karma_sum 1,
                    // thoughts_number 1 and each listed flag false. level and k are not written,
                    // so they keep their saved values.
                    SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();

                    editor.putInt("grivna_sum", 1000);

                    editor.putInt("karma_sum", 1);

                    editor.putInt("thoughts_number", 1);

                    editor.putBoolean("thoughts", false);

                    editor.putBoolean("help_friends_1", false);
                    editor.putBoolean("help_friends_2", false);
                    editor.putBoolean("help_friends_3", false);

                    editor.putBoolean("true_1", false);
                    editor.putBoolean("true_2", false);

                    editor.putBoolean("help_1", false);
                    editor.putBoolean("help_2", false);
                    editor.putBoolean("help_3", false);
                    editor.apply();

                    // apply updates the in-memory preferences before it returns, so Level_1 reads
                    // the reset values even if the disk write has not finished.
                    Intent mainIntent = new Intent(ActivityMain.this, Level_1.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ButtonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService = false;
                colorsButtonSet.setBackgrC(back, ButtonGo);
                soundClick.soundClick(sound_button, clickSound);

                // Routing by saved level and step count k: below the threshold the saved
                // level is replayed. At the threshold, levels 3 to 5 and 8 to 11 reset k to 0 and
                // open the next level. Levels 6 and 7 reset k and open Thoughts, and level 2 opens
                // Thoughts. Levels outside 1 to 12 match no case here. A pending Thoughts opens
                // alone, below.
                if (!thoughts) switch (level){
                    // Level 1 ignores k and reopens Level_1 for any step count.
                    case 1:
                        try {
                            Intent mainIntent = new Intent(ActivityMain.this, Level_1.class);
                            startActivity(mainIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        // Example: level 2 with k = 3 opens Thoughts without writing k, so k stays
                        // 3.
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_2.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Thoughts.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 3:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_3.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                // k is reset before the next level opens, so that level starts
                                // from 0 and does not inherit the threshold value. Example: level
                                // 4 with k = 3 stores k = 0 and opens Level_5.
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_4.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 4:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_4.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_5.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 5:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_5.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_6.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 6:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_6.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Thoughts.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 7:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_7.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Thoughts.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 8:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_8.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_9.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 9:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_9.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_10.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    // Level 10 has one more step than the others: k = 3 still replays
                    // Level_10, and only k = 4 or more moves on to Level_11.
                    case 10:
                        if (k<4) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_10.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_11.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 11:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_11.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                Intent mainIntent = new Intent(ActivityMain.this, Level_12.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 12:
                        if (k<3) {
                            try {
                                Intent mainIntent = new Intent(ActivityMain.this, Level_12.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
                                editor.putInt("k", 0);
                                editor.apply();

                                // The menu restarts itself here. level is not written and stays
                                // 12, so the new menu reads level 12 with k = 0, and ButtonGo then
                                // opens Level_12.
                                Intent mainIntent = new Intent(ActivityMain.this, ActivityMain.class);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

                // This check runs after the switch. The switch runs only when thoughts is false,
                // so each press starts at most one screen.
                if (thoughts) {
                    Intent mainIntent = new Intent(ActivityMain.this, Thoughts.class);
                    startActivity(mainIntent);
                    finish();
                }

            }
        });
        ButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService = false;
                colorsButtonSet.setBackgrC(back, ButtonNew);
                soundClick.soundClick(sound_button, clickSound);

                try {
                    // Writes the same reset values as ButtonStart. The two listeners differ only
                    // in the order of the click sound and the recolouring.
                    SharedPreferences.Editor editor = getSharedPreferences("Save", MODE_PRIVATE).edit();

                    editor.putInt("grivna_sum", 1000);

                    editor.putInt("karma_sum", 1);

                    editor.putInt("thoughts_number", 1);

                    editor.putBoolean("thoughts", false);

                    editor.putBoolean("help_friends_1", false);
                    editor.putBoolean("help_friends_2", false);
                    editor.putBoolean("help_friends_3", false);

                    editor.putBoolean("true_1", false);
                    editor.putBoolean("true_2", false);

                    editor.putBoolean("help_1", false);
                    editor.putBoolean("help_2", false);
                    editor.putBoolean("help_3", false);
                    editor.apply();

                    Intent mainIntent = new Intent(ActivityMain.this, Level_1.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ButtonBuyRemoveAds.setOnClickListener(view -> {

            try {
                // "reclam" is the product id that checkRemoveAds matches when the purchase result
                // comes back.
                PurchasesManager.buy(this, "reclam");
                // The click sound plays only if buy returns without throwing.
                soundClick.soundClick(sound_button, clickSound);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // Tapping the banner area starts the same purchase as ButtonBuyRemoveAds. Neither purchase
        // listener clears stopService, so a pause caused by the purchase flow passes true to
        // Music.onPause.
        adLayout.setOnClickListener(view -> {

            try {
                PurchasesManager.buy(this, "reclam");
                soundClick.soundClick(sound_button, clickSound);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    //закрытие приложения
    @Override
    public void onBackPressed(){

        // Back stops the music service before finishing. The navigation buttons do not call
        // stopService.
        try {
            Intent intent = new Intent(this, Music.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();

    }

    /**
     * Shows the buy button only while AdsHelper reports that ads are enabled. When ads are off,
     * adLayout is hidden too. When ads are on, adLayout's visibility is left as it is.
     */
    private void checkBuyButtonVisibility() {
        int state = AdsHelper.isAdsEnabled(this) ? View.VISIBLE : View.GONE;
        ButtonBuyRemoveAds.setVisibility(state);

        if (state==View.GONE) {
            adLayout.setVisibility(state);
        }

    }

    /**
     * This can run twice, from the AdsManager callback and from onResume. Setting GONE a second
     * time has no further effect.
     */
    private void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
    }

    //PURCHASES

    public void onPurchased(String sku) {
        // Takes a product id string and only refreshes visibility. Unlike the PurchaseInfo
        // overload, it does not call checkRemoveAds.
        checkBuyButtonVisibility();
    }

    public void onRestored() {
        checkBuyButtonVisibility();
    }

    /**
     * Starts as true, so any pause not preceded by a navigation listener passes true to
     * Music.onPause. That includes a back press and the purchase flow.
     */
    public boolean stopService = true;

    @Override
    protected void onResume() {
        super.onResume();

        Music.onResume();

        // Covers the case where AdsManager finished initializing before this resume, so the
        // loading view does not stay on screen.
        if (AdsManager.isAdsInitialized()) {
            hideLoading();
        }

        // Runs on every resume, so the check repeats each time the menu returns to the front.
        AdsHelper.showExitDialogIfOffline(this);
    }

    @Override
    protected void onDestroy() {
        if (clickSound != null) clickSound.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Music.onPause runs before super.onPause. It receives false after a navigation listener
        // and true otherwise.
        Music.onPause(stopService);

        super.onPause();
    }

    @Override
    public void onLanguageSelected(Locale locale) {
        // Hands the choice to the LocalizationActivity base class, which owns the language that
        // getCurrentLanguage returns in onCreate.
        setLanguage(locale);
    }

    //PURCHASES

    @Override
    public void onPurchased(DataWrappers.PurchaseInfo purchase) {
        // Ads are turned off before the visibility check, so a "reclam" purchase hides the buy
        // button and adLayout in the same call.
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    @Override
    public void onProductRestored(DataWrappers.PurchaseInfo purchase) {
        // A restored purchase goes through the same two steps as a new one.
        checkRemoveAds(purchase);
        checkBuyButtonVisibility();
    }

    private void checkRemoveAds(DataWrappers.PurchaseInfo purchase) {
        // Only the "reclam" product turns ads off. Other ids leave the setting unchanged, and
        // nothing in this class turns ads back on.
        if (purchase.getSku().equals("reclam")) {
            AdsHelper.setAdsEnabled(this, false);
        }
    }

    //cmp

    private ConsentInformation consentInformation;
    /**
     * Guards initializeMobileAdsSdk, which requistform can reach twice: once from its closing
     * check and once from the consent callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Called from onCreate before the ad views are set up. The consent update runs asynchronously.
     * On success, its callback shows the form if one is required and then starts the SDK if ads
     * may be requested.
     */
    public void requistform() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The application context is used to get the consent information. The activity itself is
        // passed wherever a form may have to be shown.
        consentInformation = UserMessagingPlatform.getConsentInformation(getApplicationContext());
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // A failed form load is only logged. The canRequestAds check after
                                // it still runs, so consent from an earlier session can still
                                // start the SDK.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                }
        );

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value and sets true in one atomic step, so only the first
        // caller sees false and goes on. A second call, from the callback or from the closing
        // check, returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
    }

}
