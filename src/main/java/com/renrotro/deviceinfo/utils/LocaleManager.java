/*
 * Decides which Locale the app runs in and pushes it into an activity's resources. The chosen
 * Language is stored and read through LanguageUtils with the application context. resolveLocale
 * maps Arabic, English and Russian to their locale tags and any other value to the device locale.
 * setLanguage with force also broadcasts an update action.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.renrotro.deviceinfo.model.Language;
import com.renrotro.deviceinfo.utils.UiUtils.LanguageUtils;
import com.renrotro.deviceinfo.utils.UiUtils.SystemUtils;

import java.util.Locale;

public final class LocaleManager {

    private static LocaleManager instance;

    private LocaleManager() {
    }

    /**
     * Captured once, when getInstance first constructs the singleton.
     */
    private Context context = AppInstance.getInstance();

    public static synchronized LocaleManager getInstance() {

        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    private Locale createLocale(String languageCode) {

        return new Locale(languageCode);
    }

    /**
     * Does nothing when the resolved locale already equals the JVM default. Otherwise it sets the
     * default and rewrites the activity's configuration. API 17 and later use setLocale. Older
     * releases set the locale field, and that branch also overwrites screenLayout with
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static void applyLocale(Activity activity) {

        Locale locale = getInstance().resolveLocale();
        if (!locale.equals(Locale.getDefault())) {
            Locale.setDefault(locale);
            Configuration config = activity.getResources().getConfiguration();
            if (SystemUtils.isJellyBeanMr1OrLater()) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            }
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }

    private Locale resolveLocale() {

        Locale locale;
        Language language = getLanguage();
        switch (language) {
            case ARABIC:
            case ENGLISH:
            case RUSSIAN:
                locale = createLocale(language.localeTag);
                break;
            default:
                locale = getSystemLocale();
                break;
        }
        return locale;
    }

    @SuppressWarnings("deprecation")
    private Locale getSystemLocale() {

        return SystemUtils.isNougatOrLater() ?
                Resources.getSystem().getConfiguration().getLocales().get(0) :
                Resources.getSystem().getConfiguration().locale;
    }

    /**
     * The language is saved before the broadcast, so receivers of the update action already see
     * the new value through getLanguage.
     */
    public void setLanguage(Language language, boolean force) {

        LanguageUtils.setLanguage(context, language);
        if (force) {
            LocalBroadcaster.getInstance().send("com.renrotro.deviceinfo.update_language_action");
        }
    }

    public Language getLanguage() {

        return LanguageUtils.getLanguage(context);
    }
}
