/*
 * Loads the Roboto regular and bold fonts from the assets' fonts folder once, in a singleton built
 * on the first getInstance. A font that fails to load stays null, and defaultFont points to the
 * regular one. applyTypeface sets one typeface on several text views at once.
 */
package com.renrotro.deviceinfo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceManager {

    private static TypefaceManager instance;

    public Typeface defaultFont;
    public Typeface regularFont;
    public Typeface boldFont;

    private TypefaceManager(Context context) {
        regularFont = loadTypeface(context, "Roboto-Regular.ttf");
        boldFont = loadTypeface(context, "Roboto-Bold.ttf");
        defaultFont = regularFont;
    }

    private Typeface loadTypeface(Context context, String name) {

        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/".concat(name));
        } catch (Exception ex) {

        }
        return typeface;
    }

    public static synchronized TypefaceManager getInstance(Context context) {

        if (instance == null) {
            instance = new TypefaceManager(context);
        }
        return instance;
    }

    /**
     * A null array and null entries are skipped, and errors from setTypeface are swallowed, so one
     * bad view does not stop the rest.
     */
    public static void applyTypeface(Typeface face, TextView... views) {

        if (views == null)
            return;
        for (TextView textView : views) {
            if (textView != null) {
                try {
                    textView.setTypeface(face);
                } catch (Exception ex) {

                }
            }
        }
    }
}
