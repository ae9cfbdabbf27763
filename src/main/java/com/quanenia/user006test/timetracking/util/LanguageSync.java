package com.quanenia.user006test.timetracking.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the stored language ("en" or "sr") to the resources of the given context.
 */
public class LanguageSync {

    public static void languageSetup(Context context) {
        // A null context is ignored instead of failing.
        if (context == null)
            return;
        Locale locale = new Locale(SharedPref.getLanguage(context));
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale changes and the other settings
        // stay as they are.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
