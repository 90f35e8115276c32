package com.renrotro.deviceinfo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrotro.deviceinfo.activities.MainActivity;
import com.renrotro.deviceinfo.utils.ScreenConstants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the launcher does, under Robolectric, and prints what the main screen
 * shows: the toolbar title, the tab titles and the rows of the tab that -Dtab names (0 when none).
 * Not named like a test, so `mvn test` leaves it out; the README's start command runs it.
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() {
        MainActivity main = startMain();
        Fragment page = showTab(main, ScreenConstants.titleResIds[Integer.parseInt(System.getProperty("tab", "0"))]);

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("Tabs: " + String.join(" | ", titles));
        System.out.println("Selected tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        RecyclerView.Adapter adapter = ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(row(page, i), new ArrayList<String>())));
        }
    }

    /**
     * The texts of the row's visible text views, in layout order.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
