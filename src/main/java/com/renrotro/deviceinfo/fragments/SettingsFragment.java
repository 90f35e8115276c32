/*
 * Shows the five settings rows in titleIds order and turns a click into the matching action by
 * switching on the row's title id. Theme opens a colour-swatch choice built from ThemeManager's
 * themes. Temperature unit opens a two-entry choice that saves the unit and rebinds the list.
 * Language and about open their dialog fragments, and feedback goes to DeviceUtils.sendFeedback.
 * Only the language and temperature rows show a current value, read at bind time, so a rebind
 * after a change shows the new value.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.adapters.InfoAdapter;
import com.renrotro.deviceinfo.model.InfoViewHolder;
import com.renrotro.deviceinfo.utils.DeviceUtils;
import com.renrotro.deviceinfo.utils.LocaleManager;
import com.renrotro.deviceinfo.utils.ThemeManager;
import com.renrotro.deviceinfo.utils.UiUtils;

import java.util.Arrays;

/**
 * Settings screen: theme, language, temperature unit, feedback and about, one row each.
 */
public class SettingsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Kept so the temperature dialog can rebind the rows after saving a new unit.
     */
    private SettingsAdapter adapter;

    /**
     * Row order. The adapter's item count is this array's length.
     */
    private final int[] titleIds = new int[]{
            R.string.pref_theme_title,
            R.string.pref_language_title,
            R.string.pref_temperature_unit_title,
            R.string.feedback_title,
            R.string.pref_about_title,
    };

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_general, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Fixed size holds because the row count is always titleIds.length.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SettingsAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * One row per theme, in the order of ThemeManager.getThemes(), each filled with its primary
     * colour. The choice is saved by setThemeType, whose broadcast recreates the screens.
     */
    private void showThemeDialog() {
        final ThemeManager themeManager = ThemeManager.getInstance(activity);
        // This one array orders the rows and maps a clicked index back to a theme type, so rows
        // and choice always agree.
        final Integer[] themeTypes = themeManager.getThemes().keySet().toArray(new Integer[0]);
        final ArrayAdapter<Integer> listAdapter = new ArrayAdapter<Integer>(activity, R.layout.list_item_single_choice, R.id.text, themeTypes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The text is cleared because an ArrayAdapter shows each item's toString, here the
                // Integer theme type; the row shows only its colour.
                view.setText("");
                // Each row's colour is looked up from the theme map by the type at that position.
                view.setBackgroundColor(DeviceUtils.getColorCompat(activity,
                        themeManager.getThemes().get(themeTypes[position]).primaryColorResId));
                return view;
            }
        };
        AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
                .setTitle(R.string.pref_theme_title)
                .setSingleChoiceItems(listAdapter, Arrays.asList(themeTypes).indexOf(themeManager.getThemeType()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissed before the save, since the save's broadcast recreates
                                // the screens that host this dialog.
                                dialog.dismiss();
                                themeManager.setThemeType(themeTypes[which]);
                            }
                        })
                .create();
        UiUtils.DialogUtils.showDialog(dialog);
    }

    /**
     * Celsius is the first entry of R.array.temperature_units, Fahrenheit the second.
     */
    private void showTemperatureUnitDialog() {
        AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
                .setTitle(R.string.pref_temperature_unit_title)
                .setSingleChoiceItems(DeviceUtils.getTemperatureUnits(activity),
                        DeviceUtils.isTemperatureCelsius(activity) ? 0 : 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which == 0 stores Celsius. The rebind that follows refreshes the
                                // temperature row's subtitle.
                                DeviceUtils.setTemperatureUnit(activity, which == 0);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                .create();
        UiUtils.DialogUtils.showDialog(dialog);
    }

    private class SettingsAdapter extends InfoAdapter {

        public SettingsAdapter(Activity activity) {
            super(activity);
            // The row count comes from titleIds; every title there has a case in the click switch
            // below.
            itemCount = titleIds.length;
        }

        @Override
        public void bindViewHolder(InfoViewHolder holder, int position) {
            final int titleId = titleIds[position];
            // Only language and temperature unit show a current value.
            String value = "";
            switch (titleId) {
                case R.string.pref_language_title:
                    // Shows the current language's toString, as LocaleManager holds it when the
                    // row is bound.
                    value = LocaleManager.getInstance().getLanguage().toString();
                    break;
                case R.string.pref_temperature_unit_title:
                    // Picks the same array entry the dialog checks: 0 when Celsius, else 1.
                    value = DeviceUtils.getTemperatureUnits(context)[DeviceUtils.isTemperatureCelsius(context) ? 0 : 1];
                    break;
            }
            holder.title.setText(context.getString(titleId));
            holder.subtitle.setText(value);
            setVisibilityForPosition(holder.separator, position);
            // titleId is final so the listener knows its row. A title missing from this switch
            // would make its row do nothing on click.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       switch (titleId) {
                                                           case R.string.pref_theme_title:
                                                               showThemeDialog();
                                                               break;
                                                           case R.string.pref_language_title:
                                                               // The language choice runs in its own dialog
                                                               // fragment shown against the activity.
                                                               LanguageDialogFragment.show(activity);
                                                               break;
                                                           case R.string.pref_temperature_unit_title:
                                                               showTemperatureUnitDialog();
                                                               break;
                                                           case R.string.feedback_title:
                                                               DeviceUtils.sendFeedback(activity);
                                                               break;
                                                           case R.string.pref_about_title:
                                                               AboutDialogFragment.show(activity);
                                                               break;
                                                       }
                                                   }
                                               }
            );
        }
    }
}
