package com.quadavio.airline;

import android.app.ActionBar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README: mvn -q test -Dtest=Start): opens the launcher activity in Robolectric
 * as a user opens the app, and prints what its first screen shows.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws InterruptedException {
        KeypadActivity activity = startApp();
        ActionBar actionBar = activity.getActionBar();
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            ActionBar.Tab tab = actionBar.getTabAt(i);
            tabs.append(tab == actionBar.getSelectedTab() ? " [" + tab.getText() + "]" : "  " + tab.getText() + " ");
        }
        System.out.println(activity.getString(R.string.app_name) + "\n" + tabs);
        ListAdapter rows = ((ListView) activity.findViewById(R.id.my_list_view)).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println("  " + ((TextView) rows.getView(i, null, null)).getText());
        }
    }
}
