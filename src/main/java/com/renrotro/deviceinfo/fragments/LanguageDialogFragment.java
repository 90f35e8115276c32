/*
 * Builds a single-choice dialog listing every Language constant, with the current language
 * checked. Tapping a row only records it in the adapter's selectedLanguage. The choice reaches
 * LocaleManager when the positive button is pressed, and only if it differs from the language the
 * dialog opened with. Cancelling, including a touch outside the dialog, leaves the language
 * unchanged.
 */
package com.renrotro.deviceinfo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renrotro.deviceinfo.R;
import com.renrotro.deviceinfo.model.Language;
import com.renrotro.deviceinfo.utils.LocaleManager;
import com.renrotro.deviceinfo.utils.UiUtils;

/**
 * Language selection dialog
 */

public class LanguageDialogFragment extends BaseFragment {


    public static LanguageDialogFragment newInstance() {
        Bundle args = new Bundle();
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a new instance under a fixed tag in the activity's support fragment manager.
     */
    public static void show(android.support.v4.app.FragmentActivity activity) {
        LanguageDialogFragment fragment = newInstance();
        fragment.show(activity.getSupportFragmentManager(), "LanguageDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Language previouslySelectedLanguage = LocaleManager.getInstance().getLanguage();
        // Each constant's index in this array equals its ordinal, which lets the ordinal below
        // serve as the checked row.
        final Language[] languages = Language.values();

        class LanguageAdapter extends ArrayAdapter<Language> {

            /**
             * Pending choice; it starts as the current language and changes on each row tap.
             */
            Language selectedLanguage;

            LanguageAdapter(Context context, Language[] languages, Language selectedLanguage) {
                super(context, R.layout.list_item_single_choice, R.id.text, languages);
                this.selectedLanguage = selectedLanguage;
            }

        }
        final LanguageAdapter adapter = new LanguageAdapter(activity, languages, previouslySelectedLanguage);

        android.support.v7.app.AlertDialog dialog = UiUtils.DialogUtils.createDialogBuilder(activity)
                .setTitle(R.string.pref_language_title)
                // language selection
                .setSingleChoiceItems(adapter, previouslySelectedLanguage.ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // note selected value for later
                        adapter.selectedLanguage = languages[which];
                    }
                })
                // positive button
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // If no row was tapped this is still the opening language, so the check
                        // below makes the button do nothing.
                        Language selectedLanguage = adapter.selectedLanguage;
                        // update language
                        if (previouslySelectedLanguage != selectedLanguage) {
                            LocaleManager.getInstance().setLanguage(selectedLanguage, true);
                        }
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}
