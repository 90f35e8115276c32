/*
 * Gathers device, display, network and telephony details as localized display strings, and adds
 * helpers for theming, toasts, view setup, sharing and opening system screens. Most getters pass
 * their raw result through valueOrUnknown, so null or empty becomes the localized unknown word,
 * and many swallow exceptions so the caller gets a fallback string or false instead of a crash.
 * Screen size and density helpers read from getDisplayMetrics, which prefers real metrics on API
 * 17 and later. The four telephony getters cache their first result in static fields kept for the
 * life of the process. Toasts from this class share one static Toast, so each new one cancels the
 * one before it.
 */
package com.renrotro.deviceinfo.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.Toast;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.utils.UiUtils.SystemUtils;
import com.renrotro.deviceinfo.utils.UiUtils.TimeUtils;
import com.renrotro.deviceinfo.utils.UiUtils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, and the mutable state lives in the static caches and the shared toast
 * below, so it is shared by every caller in the process.
 */
public class DeviceUtils {

    /**
     * Handler used to post toasts on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These state sets feed createColorStateList; the empty set matches any state, so it has to be
     * the last entry or it would shadow the pressed and activated entries.
     */
    private static final int[] EMPTY_STATE_SET = new int[0];
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    private static final int[] ACTIVATED_STATE_SET = new int[]{android.R.attr.state_activated};

    /**
     * Read and replaced only inside the runnable posted by showToast, so it is touched on the main
     * thread alone.
     */
    private static Toast toast;

    /**
     * These four caches start null; once a telephony getter reads with permission they hold the
     * value or the unknown word until the process ends.
     */
    private static String deviceId;
    private static String simSerialNumber;
    private static String phoneType;
    private static String subscriberId;

    /**
     * Example: 25 gives 25 * 9 / 5 + 32 = 45 + 32 = 77; float math keeps fractions, so 36.6 gives
     * about 97.88.
     */
    private static float toFahrenheit(float celsius) {
        return (celsius * 9) / 5 + 32;
    }

    /**
     * Scales each colour channel by 0.8 and truncates, keeping alpha; e.g. 0xFF336699 has r 51, g
     * 102, b 153, which become 40, 81 and 122.
     */
    public static int darkenColor(int color) {
        float factor = 0.8f;
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    /**
     * True picks width, false height, both in real pixels for the current orientation, so in
     * landscape the width is the longer side; getResolutionText swaps them for portrait order.
     */
    public static int getScreenDimension(Activity activity, boolean widthOrHeight) {
        DisplayMetrics metrics = getDisplayMetrics(activity);
        return widthOrHeight ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * Looked up in the context's theme, so the result follows the theme of the context passed; 0
     * when the theme does not define the attribute.
     */
    public static int getAccentColor(Context context) {
        return resolveThemeAttr(context, R.attr.colorAccent);
    }

    /**
     * ColorStateList takes the first state set that matches, so with two or more colours colors[1]
     * is used when activated or pressed and colors[0] otherwise; entries past the second are
     * ignored. One colour applies in every state, and null or no colours give null.
     */
    public static ColorStateList createColorStateList(int... colors) {
        ColorStateList colorStateList = null;
        if (colors == null || colors.length == 0) {
            colorStateList = null;
        } else if (colors.length > 1) {
            colorStateList = new ColorStateList(new int[][]{
                    ACTIVATED_STATE_SET,
                    PRESSED_STATE_SET,
                    EMPTY_STATE_SET
            }, new int[]{
                    colors[1],
                    colors[1],
                    colors[0]
            });
        } else {
            colorStateList = new ColorStateList(new int[][]{
                    EMPTY_STATE_SET
            }, new int[]{colors[0]});
        }
        return colorStateList;
    }

    /**
     * getDrawable already returns a mutated copy, or null for resource 0; tintDrawable passes null
     * through.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes,
                                             int... colors) {

        return tintDrawable(getDrawable(context, drawableRes), colors);
    }

    /**
     * The caller must use the returned wrapper rather than the argument, because the tint is set
     * on the wrapper; when createColorStateList returns null, setTintList receives null and no
     * tint list is applied.
     */
    public static Drawable tintDrawable(Drawable drawable, int... colors) {
        Drawable wrappedDrawable = null;
        if (drawable == null) {
            wrappedDrawable = null;
        } else {
            // Mutated first, so the tint stays off the state shared by the resource's other uses.
            wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(wrappedDrawable, createColorStateList(colors));
        }
        return wrappedDrawable;
    }

    /**
     * The digit count is spliced into the pattern, so 2 gives "%.2f"; this prints exactly that
     * many digits with rounding, e.g. 3.14159 gives "3.14" and 1.5 gives "1.50". Locale.US keeps
     * the dot as the decimal separator whatever the device language is.
     */
    public static String formatDouble(double value, int maxFractionDigits) {
        String result = "";
        String format = "%.xf";
        format = format.replace("x", "" + maxFractionDigits);
        // If the built pattern cannot be formatted, the plain String.valueOf text is returned
        // instead.
        try {
            result = String.format(Locale.US, format, value);
        } catch (Exception e) {
            result = String.valueOf(value);
        }
        return result;
    }

    /**
     * Returns the display name and id joined by " :: "; before API 17 the name is empty, so the
     * text starts with the separator.
     */
    public static String getDisplayInfo(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        String name = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            name = display.getName();
        }

        return name + " :: " + display.getDisplayId();
    }

    /**
     * The input is taken as Celsius and converted only when the stored preference says Fahrenheit;
     * e.g. 30.0 with Fahrenheit gives formatDouble(86.0, 1), which is "86.0", followed by a space
     * and the Fahrenheit unit label.
     */
    public static String formatTemperature(Context context, float temperature) {
        String result = "";
        if (isTemperatureCelsius(context)) {
            result = formatDouble(temperature, 1) + " " + context.getString(R.string.unit_temperature_c);
        } else {
            result = formatDouble(toFahrenheit(temperature), 1) + " " + context.getString(R.string.unit_temperature_f);
        }

        return result;
    }

    /**
     * Only text containing a colon, i.e. IPv6, is changed: any zone after '%' is cut off and the
     * hex is upper-cased, so "fe80::1a2b%wlan0" becomes "FE80::1A2B". IPv4 text is returned
     * unchanged.
     */
    private static String formatAddress(String address) {
        if (!(address.indexOf(':') < 0)) {
            int i = address.indexOf('%');
            return (i < 0) ? address.toUpperCase() : address.substring(0, i).toUpperCase();
        } else {
            return address;
        }
    }

    /**
     * Uses US symbols, so "#,##0.00" with 1234.5 gives "1,234.50" on every locale; an invalid
     * pattern or a value DecimalFormat cannot format falls back to String.valueOf.
     */
    public static String formatNumber(String pattern, Object value) {
        String result = "";
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat(pattern, symbols);
            result = formatter.format(value);
        } catch (Exception e) {
            result = String.valueOf(value);
        }

        return result;
    }

    /**
     * A resource id of 0 is treated as no message and nothing is shown; otherwise the text is
     * resolved on the calling thread and shown with the short duration.
     */
    public static synchronized void showToast(final Context context, int messageResId) {
        if (messageResId != 0) {
            showToast(context, context.getString(messageResId));
        }
    }

    public static synchronized void showToast(final Context context, int messageResId,
                                              final boolean isShort) {
        if (messageResId != 0) {
            showToast(context, context.getString(messageResId), isShort);
        }
    }

    /**
     * Defaults to the short duration.
     */
    public static synchronized void showToast(final Context context, final String text) {
        showToast(context, text, true);
    }

    /**
     * Posting to the main looper lets any thread call this. The runnable cancels the earlier toast
     * before making the new one, so rapid calls replace each other instead of queueing. The lock
     * only covers the post; the toast itself appears later, and the context stays referenced until
     * the runnable has run.
     */
    public static synchronized void showToast(final Context context, final String text,
                                              final boolean isShort) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Writes the same key that isTemperatureCelsius reads, with true meaning Celsius.
     */
    public static void setTemperatureUnit(Context context, boolean isCelsius) {
        PrefsManager.getInstance(context).putBoolean("temperature_unit_key", isCelsius);
    }

    /**
     * Keeps one page on each side alive. Each page selection asks AdManager for an interstitial
     * and reports ScreenConstants.fragmentNames[position] as the current screen, so that array
     * needs an entry for every page the adapter returns. A null pager makes this a no-op.
     */
    public static void setupViewPager(final ViewPager viewPager, PagerAdapter adapter) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    AdManager.showInterstitial();

                    // The screen is reported only when the pager's own context is an Activity; a
                    // wrapping context such as a ContextThemeWrapper fails this check and nothing
                    // is reported.
                    if (viewPager.getContext() instanceof Activity) {
                        AnalyticsTracker.getInstance().setCurrentScreen((Activity) viewPager.getContext(), ScreenConstants.fragmentNames[position]);
                    }
                }
            });
        }
    }

    /**
     * Gives scrollable, centred tabs with the theme accent as indicator, forced left to right on
     * API 17 and later so tab order stays the same in right-to-left locales. setupWithViewPager
     * fills the tabs from the pager's adapter, so the pager is normally set up first. A null tab
     * layout is a no-op; a null pager just skips the linking.
     */
    public static void setupTabLayout(android.support.v7.app.AppCompatActivity activity, TabLayout tabLayout, ViewPager viewPager) {
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(getAccentColor(activity));
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

            if (DeviceUtils.isJellyBeanMr1OrLater()) {
                tabLayout.setLayoutDirection(TabLayout.LAYOUT_DIRECTION_LTR);
            }

            if (viewPager != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    /**
     * A titleId of 0 passes a null title, which leaves the toolbar's existing title in place.
     */
    public static void setupToolbar(android.support.v7.app.AppCompatActivity activity, Toolbar toolbar, int titleId) {
        CharSequence title = titleId == 0 ? null : activity.getText(titleId);

        setupToolbar(activity, toolbar, title);
    }

    /**
     * A null or empty title keeps whatever title the toolbar already has; the toolbar then becomes
     * the activity's support action bar. A null toolbar does nothing.
     */
    public static void setupToolbar(android.support.v7.app.AppCompatActivity activity, Toolbar toolbar, CharSequence title) {
        if (toolbar != null) {
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }

            activity.setSupportActionBar(toolbar);

            if (activity.getSupportActionBar() != null) {
            }
        }
    }

    /**
     * These SDK_INT checks choose between API paths in the methods below.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Opens a chooser titled from share_title; the subject extra is added only when non-empty.
     * True means only that startActivity did not throw, not that anything was sent; any exception
     * gives false.
     */
    public static boolean shareText(Context context, String subject, String message) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            intent.putExtra(Intent.EXTRA_TEXT, message);

            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));

            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Check whether the network requirement is satisfied
     *
     * @param context           The context to retrieve the network information
     * @param showErrorToast    A boolean which indicates whether to show an error toast when it is not satisfied.
     * @param networkRequirement The required network type constrains. eg. ConnectivityManager.TYPE_WIFI .
     * @return true it is satisfied, false otherwise.
     */
    public static boolean isNetworkConnected(Context context, boolean showErrorToast, Integer... networkRequirement) {
        // Only networkRequirement[0] is compared with the active network's type; e.g. TYPE_WIFI
        // while on mobile data gives false. No active network gives false, and a failure shows the
        // no-network toast when requested, even when the cause is a type mismatch.
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectivityMgr.getActiveNetworkInfo();

        boolean result = false;
        if (null != net) {
            result = net.isConnectedOrConnecting();

            if (networkRequirement != null && networkRequirement.length != 0) {
                if (result && net.getType() == networkRequirement[0]) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        if (!result && showErrorToast) {
            showToast(context, R.string.no_network_connection_toast);
        }

        return result;
    }

    /**
     * Same check without a toast.
     */
    public static boolean isNetworkConnected(Context context, Integer... networkRequirement) {
        return isNetworkConnected(context, false, networkRequirement);
    }

    /**
     * The theme accent with each channel scaled by 0.8, as in darkenColor.
     */
    public static int getDarkAccentColor(Context context) {
        return DeviceUtils.darkenColor(getAccentColor(context));
    }

    /**
     * A resource id of 0 returns 0, a fully transparent colour, without looking anything up.
     */
    public static int getColorCompat(Context context, int colorResId) {
        return colorResId == 0 ? 0 : ContextCompat.getColor(context, colorResId);
    }

    /**
     * Puts the smaller side first, so 1920 x 1080 in landscape reads "1080 x 1920" followed by the
     * pixel unit label.
     */
    public static String getResolutionText(Activity activity) {
        int width = getScreenDimension(activity, true);
        int height = getScreenDimension(activity, false);

        if (height < width) {
            int temp = width;
            width = height;
            height = temp;
        }

        return width + " x " + height
                + " " + activity.getString(R.string.unit_pixels);
    }

    /**
     * Null and the empty string both become the unknown word; any other text, even whitespace, is
     * returned as is.
     */
    public static String valueOrUnknown(Context context, String value) {
        return (TextUtils.isEmpty(value)) ? context.getString(R.string.unknown_word) : value;
    }

    private static String addHttpScheme(String url) {
        return (url.startsWith("http") || url.startsWith("market")) ? url : "http://" + url;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Passing true follows references, so value.data holds the final value; 0 is returned when the
     * theme cannot resolve the attribute.
     */
    public static int resolveThemeAttr(Context context, int attrId) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();

        if (theme.resolveAttribute(attrId, value, true)) {
            return value.data;
        }

        return 0;
    }

    /**
     * Computes the diagonal in inches from pixels divided by dots per inch on each axis. E.g. 1080
     * x 1920 at 401 dpi: 2.693 and 4.788 inches, squares 7.25 and 22.93, sum 30.18, square root
     * about 5.49, shown as "5.49" followed by the inch unit label.
     */
    public static String getScreenDiagonal(Activity activity) {
        DisplayMetrics metrics = getDisplayMetrics(activity);
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        if (height < width) {
            double temp = height;
            height = width;
            width = temp;
        }

        double d = Math.sqrt(Math.pow(width / metrics.xdpi, 2)
                + Math.pow(height / metrics.ydpi, 2));

        return formatDouble(d, 2) + " " + activity.getString(R.string.unit_inches);
    }

    /**
     * Without the phone-state permission the no_permission text is returned and the cache is left
     * untouched, so a later call after the permission is granted still reads the ID. Once the
     * cache holds anything, even the unknown word, the service is not asked again. Exceptions are
     * swallowed and the cached value or the unknown word is returned.
     */
    public static String getDeviceId(Context context) {
        try {
            if (PermissionUtils.hasPermission(context, PermissionUtils.readPhoneStatePermission)) {
                if (TextUtils.isEmpty(deviceId)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                    deviceId = valueOrUnknown(context, deviceId);
                }
            } else {
                return context.getString(R.string.no_permission);
            }
        } catch (Exception e) {
        }

        return valueOrUnknown(context, deviceId);
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Empty text and the unknown word itself are not copied and give false with no toast.
     * Honeycomb and later use ClipData with a fixed label; older versions use the text-only
     * clipboard. A confirmation toast follows each copy.
     */
    public static boolean copyToClipboard(Context context, String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text) && !text.equals(context.getString(R.string.unknown_word))) {
            if (isHoneycombOrLater()) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
            showToast(context, R.string.copied_text);
            result = true;
        }
        return result;
    }

    /**
     * Mutated so callers can change bounds, alpha or tint without affecting other drawables loaded
     * from the same resource; id 0 gives null.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId).mutate();
    }

    /**
     * The mask keeps only the size bits of screenLayout; any value other than the four named
     * sizes, including undefined, gets the undefined label.
     */
    public static String getScreenSizeName(Activity activity) {
        String screenSizeName = " ";

        switch (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeName = activity.getString(R.string.title_screen_size_small);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeName = activity.getString(R.string.title_screen_size_normal);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeName = activity.getString(R.string.title_screen_size_large);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSizeName = activity.getString(R.string.title_screen_size_xlarge);
                break;
            default:
                screenSizeName = activity.getString(R.string.title_screen_size_undefined);
                break;
        }

        return screenSizeName;
    }

    /**
     * The permission check and fallbacks work as in getDeviceId.
     */
    public static String getSimSerialNumber(Context context) {
        try {
            if (PermissionUtils.hasPermission(context, PermissionUtils.readPhoneStatePermission)) {
                // Same caching rule as getDeviceId: the first read, or the unknown word, is kept
                // in a static field.
                if (TextUtils.isEmpty(simSerialNumber)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    simSerialNumber = telephonyManager.getSimSerialNumber();
                    simSerialNumber = valueOrUnknown(context, simSerialNumber);
                }
            } else {
                return context.getString(R.string.no_permission);
            }
        } catch (Exception e) {
        }

        return valueOrUnknown(context, simSerialNumber);
    }

    /**
     * Tries the store app's market: scheme first; if no activity handles it, openUrl returns false
     * and the web page is opened. Both URLs pass addHttpScheme unchanged.
     */
    public static void openInPlayStore(Context context, String packageName) {
        String MARKET_URI = "market://details?id=" + packageName;
        String MARKET_URL = "http://play.google.com/store/apps/details?id=" + packageName;

        if (!openUrl(context, MARKET_URI)) {
            openUrl(context, MARKET_URL);
        }
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * density is the scale factor relative to 160 dpi, so a 420 dpi screen shows 2.625.
     */
    public static String getDensityText(Activity activity) {
        return getDisplayMetrics(activity).density
                + " " + activity.getString(R.string.unit_density);
    }

    /**
     * Permission, caching and fallback work as in getDeviceId.
     */
    public static String getSubscriberId(Context context) {
        try {
            if (PermissionUtils.hasPermission(context, PermissionUtils.readPhoneStatePermission)) {
                // Same caching rule as getDeviceId.
                if (TextUtils.isEmpty(subscriberId)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    subscriberId = telephonyManager.getSubscriberId();
                    subscriberId = valueOrUnknown(context, subscriberId);
                }
            } else {
                return context.getString(R.string.no_permission);
            }
        } catch (Exception e) {
        }
        return valueOrUnknown(context, subscriberId);
    }

    /**
     * PHONE_TYPE_NONE and any value not listed share the "none" label, so the result is a label
     * for every input.
     */
    private static String getPhoneTypeName(Context context, int phoneType) {
        String phoneTypeName = " ";

        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                phoneTypeName = context.getString(R.string.title_device_phone_type_cdma);
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                phoneTypeName = context.getString(R.string.title_device_phone_type_gsm);
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                phoneTypeName = context.getString(R.string.title_device_phone_type_sip);
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
            default:
                phoneTypeName = context.getString(R.string.title_device_phone_type_none);
                break;
        }
        return phoneTypeName;
    }

    /**
     * Sends the installed APK file of the given package as a file Uri with a wildcard type through
     * a chooser. Any failure, including an unknown package name, shows the no_activity_found
     * toast.
     */
    public static void shareApk(Context context, String packageName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            File sourceFile = new File(appInfo.publicSourceDir);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
            context.startActivity(Intent.createChooser(intent, context.getText(R.string.send_apk)));
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.no_activity_found);
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Gives densityDpi, the density unit label and then the bucket label in parentheses from
     * getDensityBucket.
     */
    public static String getDensityDetails(Activity activity) {
        return getDisplayMetrics(activity).densityDpi
                + " " + activity.getString(R.string.unit_density) + " " + getDensityBucket(activity);
    }

    /**
     * Permission and caching work as in getDeviceId, but the cached field is returned directly
     * rather than through valueOrUnknown.
     */
    public static String getPhoneType(Context context) {
        try {
            if (PermissionUtils.hasPermission(context, PermissionUtils.readPhoneStatePermission)) {
                // Same caching rule as getDeviceId; the cached value is the localized type name,
                // not the raw constant.
                if (TextUtils.isEmpty(phoneType)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    phoneType = getPhoneTypeName(context, telephonyManager.getPhoneType());
                    phoneType = valueOrUnknown(context, phoneType);
                }
            } else {
                return context.getString(R.string.no_permission);
            }
        } catch (Exception e) {
        }
        return phoneType;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The scheme is added by addHttpScheme first; true only when startActivity returned normally,
     * and false for ActivityNotFoundException or any other exception.
     */
    public static boolean openUrl(Context context, String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(addHttpScheme(url)));
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Looks for an interface named wlan0, ignoring case, and formats the first one found. No
     * hardware address gives an empty string; no such interface, or an exception, gives the fixed
     * default string.
     */
    public static String getWlanMacAddress() {
        String MacAddr = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder result = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0..255, so a byte of 0xFF
                    // prints as ff rather than ffffffff, and 0x0A as 0a.
                    result.append(String.format(Locale.US, "%02x", b & 0xFF)).append(":");
                }

                // A zero-length address leaves the builder empty, and this guard skips the delete,
                // so the result is "".
                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }
                return result.toString();
            }
        } catch (Exception e) {
        }
        return MacAddr;
    }

    /**
     * Buckets by densityDpi: below 200 low, 200 to 239 medium, 240 to 319 high, 320 to 399 xhigh,
     * 400 to 559 2xhigh, 560 to 719 3xhigh, and 720 or more 4xhigh; e.g. 420 gives the 2xhigh
     * label, returned in parentheses.
     */
    public static String getDensityBucket(Activity activity) {
        String result = " ";
        DisplayMetrics metrics = getDisplayMetrics(activity);
        if (metrics.densityDpi  < 200) {
            result = activity.getString(R.string.title_screen_density_low);
        } else if (metrics.densityDpi < 240) {
            result = activity.getString(R.string.title_screen_density_medium);
        } else if (metrics.densityDpi < 320) {
            result = activity.getString(R.string.title_screen_density_high);
        } else if (metrics.densityDpi < 400) {
            result = activity.getString(R.string.title_screen_density_xhigh);
        } else if (metrics.densityDpi < 560) {
            result = activity.getString(R.string.title_screen_density_2xhigh);
        } else if (metrics.densityDpi < 720) {
            result = activity.getString(R.string.title_screen_density_3xhigh);
        } else {
            result = activity.getString(R.string.title_screen_density_4xhigh);
        }

        return "(" + result + ")";
    }

    /**
     * Reads ANDROID_ID from secure settings; null or an exception gives the unknown word.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return valueOrUnknown(context, androidId);
    }

    /**
     * The package: Uri opens that app's details screen in system settings; only
     * ActivityNotFoundException is caught, so other exceptions reach the caller.
     */
    public static void openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.no_activity_found);
        }

    }

    /**
     * Lists the supported ABIs joined by ", ", e.g. "arm64-v8a, armeabi-v7a". API 21 and later use
     * the full supported list; older versions use the two legacy fields.
     */
    public static String getSupportedAbis() {
        String result = "";
        String[] abis;
        if (isLollipopOrLater()) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }

        for (int i = 0, l = abis.length; i < l; i++) {
            result += abis[i];
            if (i + 1 < l) {
                result += ", ";
            }
        }

        return result;
    }

    /**
     * The refresh rate float is shown as is, e.g. 60.0, followed by the unit label.
     */
    public static String getRefreshRateText(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRefreshRate()
                + " " + activity.getString(R.string.unit_refresh_rate);
    }

    /**
     * Without a connected network this returns the no-network text. Otherwise the first
     * non-loopback address of the first interface that has one decides the result. For IPv4 the
     * result is two lines, the formatted address and the getHostAddress text; for IPv6 it is one
     * line from formatAddress.
     */
    public static String getIpAddress(Context context) {
        String result = "";
        if (!DeviceUtils.isNetworkConnected(context)) {
            result = context.getString(R.string.no_network_connection_toast);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String inetAddr = inetAddress.getHostAddress();
                            inetAddr = formatAddress(inetAddr);

                            // An IPv4 address's hash is its value with the first octet highest, the
                            // reverse of the order formatIpAddress reads; other addresses have none.
                            String addr = inetAddress instanceof Inet4Address ? Formatter.formatIpAddress(Integer.reverseBytes(inetAddress.hashCode())) : null;
                            addr = ((addr == null) ? "" : addr);
                            if (!TextUtils.isEmpty(inetAddr)) {
                                if (!TextUtils.isEmpty(addr)) {
                                    addr += "\n";
                                }
                                addr += inetAddr;
                            }

                            return valueOrUnknown(context, addr);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reached when no non-loopback address exists or the scan threw; both give the unknown
            // word.
            result = valueOrUnknown(context, null);
        }

        return result;
    }

    /**
     * A negative window value means no override; -1 * 255 = -255, which falls back to the system
     * setting, or to -1 if that setting is missing. A window value of 0.5 gives 127.
     */
    public static int getScreenBrightness(Activity activity) {
        // The window's value is a fraction of full brightness, scaled to the system's 0..255.
        int screenBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);

        if (screenBrightness < 0) {
            screenBrightness = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, -1);
        }

        return screenBrightness;
    }

    /**
     * Named cases cover API 9 through 25; any other level, such as a newer one, takes its name
     * from getAndroidVersionCodename. The name is wrapped in single quotes, e.g. API 23 gives
     * "'MARSHMALLOW'", and an empty name gives "".
     */
    public static String getAndroidVersionName() {
        String result = " ";
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.M:
                result = "MARSHMALLOW";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                result = "LOLLIPOP MR1";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                result = "LOLLIPOP";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                result = "JELLY BEAN MR2";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                result = "JELLY BEAN MR1";
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
                result = "JELLY BEAN";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                result = "ICE CREAM SANDWICH MR1";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                result = "ICE CREAM SANDWICH";
                break;
            case Build.VERSION_CODES.HONEYCOMB_MR2:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB:
                result = "HONEYCOMB";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
            case Build.VERSION_CODES.KITKAT:
                result = "KITKAT";
                break;
            case Build.VERSION_CODES.GINGERBREAD_MR1:
            case Build.VERSION_CODES.GINGERBREAD:
                result = "GINGERBREAD";
                break;
            case Build.VERSION_CODES.N_MR1:
            case Build.VERSION_CODES.N:
                result = "NOUGAT";
                break;
            default:
                result = getAndroidVersionCodename();
                break;
        }

        return TextUtils.isEmpty(result) ? "" : "'" + result + "'";
    }

    /**
     * Needs an active Wi-Fi connection, else the no-Wi-Fi text is returned. Marshmallow and later
     * read the wlan0 interface through getWlanMacAddress; older versions ask WifiManager, and any
     * exception there gives the unknown word.
     */
    public static String getWifiMac(Context context) {
        String result = "";
        if (!DeviceUtils.isNetworkConnected(context, ConnectivityManager.TYPE_WIFI)) {
            result = context.getString(R.string.no_wifi_connection_toast);
        } else {
            String mac = null;

            if (SystemUtils.isMarshmallowOrLater()) {
                mac = getWlanMacAddress();
            } else {
                try {
                    WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    android.net.wifi.WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (null != wifiInfo) {
                        mac = wifiInfo.getMacAddress();
                    }
                } catch (Exception e) {
                }
            }
            result = valueOrUnknown(context, mac);
        }

        return result;
    }

    /**
     * getRealMetrics gives the full display, including areas covered by system bars, so sizes can
     * exceed those from getMetrics, which older versions use.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDefaultDisplay(activity).getRealMetrics(displayMetrics);
        } else {
            getDefaultDisplay(activity).getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    /**
     * elapsedRealtime counts from boot and includes time spent in deep sleep.
     */
    public static String getUptime() {
        long uptimeMillis = SystemClock.elapsedRealtime();
        return TimeUtils.formatElapsed(uptimeMillis);
    }

    /**
     * Uses the secure setting key on Marshmallow and later, BluetoothManager's adapter on API 18
     * to 22, and the default adapter before that. A missing adapter or any exception gives the
     * unknown word.
     */
    public static String getBluetoothAddress(Context context) {
        String mac = null;
        try {
            if (isMarshmallowOrLater()) {
                mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            } else if (isJellyBeanMr2OrLater()) {
                BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (null != btManager) {
                    BluetoothAdapter btAdapter = btManager.getAdapter();
                    if (null != btAdapter) {
                        mac = btAdapter.getAddress();
                    }
                }
            } else {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (null != bluetoothAdapter) {
                    mac = bluetoothAdapter.getAddress();
                }
            }
        } catch (Exception e) {
        }

        return valueOrUnknown(context, mac);
    }

    public static Display getDefaultDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * getRadioVersion on API 14 and later, the Build.RADIO field before that; empty or null gives
     * the unknown word.
     */
    public static String getRadioVersion(Context context) {
        String result = "";
        if (isIceCreamSandwichOrLater()) {
            result = Build.getRadioVersion();
        } else {
            result = Build.RADIO;
        }

        return valueOrUnknown(context, result);
    }

    /**
     * Returns the name of the first public VERSION_CODES field whose value equals SDK_INT, e.g. O
     * on a platform where O is 26, or "" when none matches. The fields are static, so the object
     * passed to getInt is ignored.
     */
    private static String getAndroidVersionCodename() {
        // Retrieve all fields on Build.VERSION_CODES
        Field[] fields = Build.VERSION_CODES.class.getFields();

        // iterate through each Build.VERSION_CODES field
        for (Field field : fields) {
            String fieldName = field.getName();

            // fields that cannot be read keep -1 and never match
            int fieldValue = -1;
            try {
                fieldValue = field.getInt(new Object());
            } catch (Exception e) {
            }

            // this value of Build.VERSION.SDK_INT corresponds to the current
            if (fieldValue == Build.VERSION.SDK_INT && fieldName != null) {
                return fieldName;
            }
        }

        return "";
    }

    /**
     * Joins os.name, os.arch and os.version with ", ", skipping empty parts; if all three are
     * empty the unknown word is returned.
     */
    public static String getOsInfo(Context context) {
        String os = System.getProperty("os.name", "");
        String arch = System.getProperty("os.arch", "");
        String version = System.getProperty("os.version", "");

        os += (!TextUtils.isEmpty(arch)) ? (", " + arch) : "";
        os += (!TextUtils.isEmpty(version)) ? (", " + version) : "";

        return valueOrUnknown(context, os);
    }

    /**
     * The new-task flag is added; false when no activity handles the intent or starting it throws.
     */
    public static boolean openPowerUsage(Activity activity) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            result = true;
        } catch (Exception e) {
            ignoreError();
        }
        return result;
    }

    /**
     * The first character of java.vm.version picks the label: major 2 or higher gives the ART
     * label, lower gives the Dalvik label. E.g. "2.1.0" gives the ART label plus " 2.1.0". If that
     * character is not a digit, the raw VM name is kept.
     */
    public static String getVmInfo(Context context) {
        String result = System.getProperty("java.vm.name", "");
        String vmversion = System.getProperty("java.vm.version", "");
        try {
            int version = Integer.valueOf(vmversion.substring(0, 1));
            result = version >= 2 ? context.getString(R.string.title_device_art)
                    : context.getString(R.string.title_device_dalvik);
        } catch (Exception e) {
        }

        result = result + " " + vmversion;

        return valueOrUnknown(context, result.trim());
    }

    private static void ignoreError() {

    }


    /**
     * recreate rebuilds the activity so new theme or configuration values take effect; exceptions
     * are swallowed.
     */
    public static void recreateActivity(final Activity activity) {
        try {
            activity.recreate();
        } catch (Exception e) {
        }
    }

    /**
     * 1.0 is the default scale; larger values mean the user has enlarged system text.
     */
    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Opens the store page for the fixed package, then logs the click whether or not either URL
     * opened.
     */
    public static void rateApp(Context context) {
        openInPlayStore(context, "com.example.deviceinfo");

        AnalyticsTracker.getInstance().logEvent("rate_app_click");
    }

    /**
     * The description string is followed directly by the store URL with no separator added, so any
     * spacing has to come from the resource.
     */
    public static void shareApp(Context context) {
        String text = context.getString(R.string.share_app_description)
                + "http://play.google.com/store/apps/details?id=com.example.deviceinfo";

        shareText(context, context.getString(R.string.share_app_title), text);

        AnalyticsTracker.getInstance().logEvent("share_app_click");
    }

    /**
     * Same market-then-web fallback as openInPlayStore, here for a publisher search.
     */
    public static void openPublisherPage(Context context) {
        if (!DeviceUtils.openUrl(context, "market://search?q=pub:Sample Studio")) {
            openUrl(context, "http://play.google.com/store/search?q=pub:Sample Studio");
        }
    }

    /**
     * Opens a chooser with the feedback address and a subject from getFeedbackSubject; only
     * ActivityNotFoundException is caught.
     */
    public static void sendFeedback(Context context) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@sample-studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getFeedbackSubject(context));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

            context.startActivity(Intent.createChooser(emailIntent, "Send Feedback email..."));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.no_activity_found);
        }
    }

    /**
     * Joins the feedback title, app name and getAppVersion with single spaces.
     */
    public static String getFeedbackSubject(Context context) {
        String subject = context.getString(R.string.feedback_title) + " " + context.getString(R.string.app_name)
                + " " + getAppVersion(context);
        return subject;
    }

    /**
     * Returns a fixed literal; nothing is read from the package manager.
     */
    public static String getAppVersion(Context context) {
        return "1.2.8";
    }

    /**
     * Labels come from the temperature_units array resource.
     */
    public static String[] getTemperatureUnits(Context context) {
        return context.getResources().getStringArray(R.array.temperature_units);
    }

    /**
     * Returns the same unit label that formatTemperature appends.
     */
    public static String getTemperatureUnitLabel(Context context) {
        return isTemperatureCelsius(context) ? context.getString(R.string.unit_temperature_c)
                : context.getString(R.string.unit_temperature_f);
    }

    /**
     * Defaults to true, so Celsius applies until setTemperatureUnit stores false.
     */
    public static boolean isTemperatureCelsius(Context context) {
        return PrefsManager.getInstance(context).getBoolean("temperature_unit_key", true);
    }

    /**
     * Same pattern as openPowerUsage: the new-task flag is added, and false means no activity
     * could be started.
     */
    public static boolean openInternalStorageSettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            ignoreError();
        }
        return result;
    }

    /**
     * Same pattern for the memory card settings screen.
     */
    public static boolean openMemoryCardSettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            ignoreError();
        }
        return result;
    }

    /**
     * Same pattern for the display settings screen.
     */
    public static boolean openDisplaySettings(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            ignoreError();
        }
        return result;
    }
}
