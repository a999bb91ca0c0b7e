// Stand-in for the localization library's LocalizationActivity, written from the game's calls: the
// base class of every screen. The chosen language is kept in the preferences file "Language"
// (keys "language" and "country"); each screen is created with it, and recreates when it resumes
// after another screen changed it.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LocalizationActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "Language";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    /**
     * The saved language this screen was created with, null when none was saved yet.
     */
    private Locale createdLanguage;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language overrides the device's one in this screen's resources, before any
        // layout or string is read (AppCompat then wraps this context for its own overrides).
        createdLanguage = getSavedLanguage(newBase);
        if (createdLanguage != null) {
            Configuration config = new Configuration();
            config.setLocale(createdLanguage);
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen changed the language while this one was in the background.
        Locale saved = getSavedLanguage(this);
        if (saved != null && !saved.equals(createdLanguage)) {
            recreate();
        }
    }

    /**
     * The saved language, or the device's default one when none was chosen yet.
     */
    public Locale getCurrentLanguage() {
        Locale saved = getSavedLanguage(this);
        return saved != null ? saved : Locale.getDefault();
    }

    /**
     * Saves the language for the whole app and recreates this screen when it changed.
     */
    public void setLanguage(Locale locale) {
        boolean changed = !locale.equals(getCurrentLanguage());
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        if (changed) {
            recreate();
        } else {
            // Already shown in this language: nothing to recreate now or on resume.
            createdLanguage = locale;
        }
    }

    private static Locale getSavedLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String language = preferences.getString(KEY_LANGUAGE, null);
        if (language == null) return null;
        return new Locale(language, preferences.getString(KEY_COUNTRY, ""));
    }
}
