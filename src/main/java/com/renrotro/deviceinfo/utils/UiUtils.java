/*
 * Groups small static helpers for activities and views. They cover Android version checks, network
 * availability, color-state tinting of drawables and views, single-instance toasts posted to the
 * main thread, toolbar setup, dialog creation, time formatting and the stored language choice. The
 * nested classes share no state with each other. ToastUtils keeps the one currently shown toast.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.TintableBackgroundView;
import android.support.v4.widget.TintableCompoundButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.Language;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UiUtils {

    public static final class SystemUtils {

        public static boolean isMarshmallowOrLater() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        public static boolean isNougatOrLater() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }

        public static boolean isJellyBeanMr1OrLater() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        }

        /**
         * False while the app runs in Firebase Test Lab, which sets "firebase.test.lab" to "true".
         */
        public static boolean isAdAllowed(Context context) {
            return !"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
        }

        public static String getVersionName() {
            return "1.2.8";
        }

        public static void recreateActivity(Activity activity) {
            try {
                activity.recreate();
            } catch (Exception ignored) {
            }
        }

        public static boolean isNetworkAvailable(Context context, Integer... connectivityTypes) {
            return isNetworkAvailable(context, false, connectivityTypes);
        }

        /**
         * Reports true only when an active network exists and is connected or connecting. When
         * types are given, its type must also match. Shows a toast when the result is false and
         * showToast is set.
         */
        public static boolean isNetworkAvailable(Context context, boolean showToast,
                                                 Integer... connectivityTypes) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            boolean available = (ni != null);
            if (available) {
                available = ni.isConnectedOrConnecting();
                // Only the first requested type is compared; any further types are ignored.
                if (connectivityTypes != null && connectivityTypes.length != 0) {
                    available = available && ni.getType() == connectivityTypes[0];
                }
            }

            if (!available && showToast) {
                ToastUtils.showToast(context, R.string.no_network_connection_toast);
            }
            return available;
        }
    }

    public static final class TintUtils {
        private static final int[] emptyState = new int[]{};
        private static final int[] pressedState = new int[]{android.R.attr.state_pressed};
        private static final int[] activatedState = new int[]{android.R.attr.state_activated};

        /**
         * Resource id 0 gives color 0 and a null drawable instead of a resource lookup.
         */
        public static int getColor(Context context, int colorId) {
            return colorId == 0 ? 0 : ContextCompat.getColor(context, colorId);
        }

        public static Drawable getDrawable(Context context, int drawableId) {
            return drawableId == 0 ? null : AppCompatResources.getDrawable(context, drawableId);
        }

        /**
         * One color gives a single-state list. Two or more use colors[1] when activated or pressed
         * and colors[0] otherwise; extra colors are ignored.
         */
        public static ColorStateList createColorStateList(int... colors) {
            if (colors == null || colors.length == 0) return null;

            ColorStateList list;
            int[][] states;
            int[] stateColors;
            if (colors.length > 1) {
                // ColorStateList picks the first matching state set, and the empty set matches
                // everything, so it must come last for the pressed and activated colors to win.
                states = new int[][]{activatedState, pressedState, emptyState};
                stateColors = new int[]{colors[1], colors[1], colors[0]};
            } else {
                states = new int[][]{emptyState};
                stateColors = new int[]{colors[0]};
            }
            list = new ColorStateList(states, stateColors);
            return list;
        }

        public static Drawable tintDrawable(Context context, int drawableId, int... colors) {
            return tintDrawable(getDrawable(context, drawableId), colors);
        }

        public static Drawable tintDrawable(Drawable drawable, int... colors) {
            if (drawable == null) return null;

            // mutate() gives the wrapped drawable its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, createColorStateList(colors));
            return drawable;
        }

        /**
         * Button tint is applied to compound buttons, background tint to other tintable views; any
         * other view is left unchanged.
         */
        public static void tintView(View view, int... colors) {
            if (view instanceof TintableCompoundButton) {
                ((TintableCompoundButton) view).setSupportButtonTintList(createColorStateList(colors));
            } else if (view instanceof TintableBackgroundView) {
                ((TintableBackgroundView) view).setSupportBackgroundTintList(createColorStateList(colors));
            }
        }
    }

    public static final class ToastUtils {
        /**
         * The toast currently shown, if any; it is cancelled before a new one is shown, so toasts
         * replace rather than queue.
         */
        private static Toast toast;
        /**
         * Posting through this main-looper handler lets showToast be called from any thread.
         */
        private static Handler handler = new Handler(Looper.getMainLooper());

        public static void showToast(Context context, int resId) {
            // Resource id 0 is ignored.
            if (resId != 0) {
                showToast(context, context.getString(resId));
            }
        }

        public static void showToast(Context context, CharSequence info) {
            showToast(context, info, true);
        }

        public static void showToast(final Context context, final CharSequence text,
                                     final boolean isShortDuration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Empty or null text shows nothing and leaves the current toast in place.
                    if (!TextUtils.isEmpty(text)) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(context, text,
                                isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });
        }

        public static void setupToolbar(AppCompatActivity activity, boolean... showHomeUp) {
            setupToolbar(activity, 0, showHomeUp);
        }

        public static void setupToolbar(AppCompatActivity activity, int title, boolean... showHomeUp) {
            // Activities without a view with id toolbar are left unchanged.
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }

            // Title 0 keeps the toolbar's existing title.
            if (title != 0) {
                toolbar.setTitle(title);
            }

            activity.setSupportActionBar(toolbar);
            // The home-up arrow is shown when showHomeUp is omitted or its first value is true.
            if (activity.getSupportActionBar() != null && (showHomeUp.length == 0 || showHomeUp[0])) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_material);
            }
        }
    }

    public static final class DialogUtils {
        public static AlertDialog.Builder createDialogBuilder(Activity activity) {
            return createDialogBuilder(activity, 0);
        }

        public static AlertDialog.Builder createDialogBuilder(Activity activity, int theme) {
            // A theme id of 0 or less uses the builder's default theme.
            return theme > 0 ? new AlertDialog.Builder(activity, theme) : new AlertDialog.Builder(activity);
        }

        /**
         * Already showing dialogs are not shown again, and any exception from show() is swallowed.
         */
        public static void showDialog(AlertDialog dialog) {
            try {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    public static final class TimeUtils {
        public static String formatDateTime(long time) {
            // Non-positive times give an empty string; otherwise the time comes first, then the
            // date, both from Joda-Time patterns.
            if (time <= 0) return "";

            return formatTime(time) + " " + formatDate(time);
        }

        public static String formatDate(long time) {
            return time <= 0 ? "" : org.joda.time.format.DateTimeFormat.mediumDate().print(time);
        }

        public static String formatTime(long time) {
            return time <= 0 ? "" : org.joda.time.format.DateTimeFormat.shortTime().print(time);
        }

        /**
         * For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". Hours do
         * not wrap at 24, so 90 hours prints "90:00:00".
         */
        public static String formatElapsed(long duration) {
            long hours = TimeUnit.MILLISECONDS.toHours(duration);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - TimeUnit.HOURS.toMillis(hours));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(
                            duration
                            - TimeUnit.HOURS.toMillis(hours)
                            - TimeUnit.MINUTES.toMillis(minutes)
            );
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static final class LanguageUtils {
        /**
         * Reads the stored integer language code, falling back to Language.DEFAULT's code, and
         * maps it through Language.fromCode.
         */
        public static Language getLanguage(Context context) {
            PrefsManager preferences = PrefsManager.getInstance(context);
            return Language.fromCode(preferences.getInt("language_locale",
                    Language.DEFAULT.code));
        }

        public static void setLanguage(Context context, Language language) {
            PrefsManager preferences = PrefsManager.getInstance(context);
            // Stores only the code under the same key that getLanguage reads.
            preferences.putInt("language_locale", language.code);
        }
    }
}
