/*
 * Drives KeypadActivity under Robolectric through its three tabs, the filterable episode list, the
 * season tree and search intents, using the ten episodes seeded on first start. Helpers read list
 * rows through the adapter and count unclosed cursors from Robolectric's close-guard reports.
 * Searches reach the running activity as new intents.
 */
package com.quadavio.airline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.DaoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;

public class KeypadActivityTest extends AppTestBase {

    private static String row(ListView list, int position) {
        // Builds each row without a reused view and reads its text, so the check covers what the
        // adapter displays.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Each open CursorWindow is a database cursor that nobody closed. */
    private static long openCursorWindows() {
        // Read at the end of a test, after every filter change, so cursors left open by any
        // earlier step are counted.
        return ShadowCloseGuard.getErrors().stream()
                .filter(e -> String.valueOf(e.getMessage()).contains("CursorWindow")).count();
    }

    private void search(String query) {
        newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void firstScreenShowsTabsAndAllEpisodes() throws Exception {
        KeypadActivity activity = startApp();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(3, actionBar.getTabCount());
        assertEquals("List", actionBar.getTabAt(0).getText());
        assertEquals("Seasons", actionBar.getTabAt(1).getText());
        assertEquals("Keypad", actionBar.getTabAt(2).getText());
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        ListView list = activity.findViewById(R.id.my_list_view);
        // All ten seeded episodes show while the filter is empty, and the expected first row is
        // the alphabetically first title.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Back to the Bakery", row(list, 0));
    }

    @Test
    public void firstStartSeedsTableAndTree() throws Exception {
        KeypadActivity activity = startApp();
        assertEquals(10, dao().countOf());
        Identvalue farewell = dao().queryForId(10);
        // Episode 10 has a description, so toString joins title and description with a blank line.
        // It has no link, which later keeps it from opening details.
        assertEquals("Farewell Party\n\nOne friend moves away.", farewell.toString());
        assertNull(farewell.getLink());
        // Episode 4 has no description, so toString gives only the title.
        assertEquals("Paper Boats", dao().queryForId(4).toString());
        TreeNode<Boolean> tree = activity.getTreeNode();
        // The tree is keyed by episode-number strings: "10" has content, "1" has children, and
        // "11" has neither.
        assertTrue(tree.hasContent("10"));
        assertTrue(tree.hasChildren("1"));
        assertFalse(tree.hasContentOrChildren("11"));
    }

    @Test
    public void seedingGoesOnWhenTheAppClosesAtOnce() throws Exception {
        // The seeding thread waits for DaoManager's lock until the app has closed.
        synchronized (DaoManager.class) {
            Robolectric.buildActivity(KeypadActivity.class).setup().destroy();
        }
        // Polls for up to 250 × 20 ms = 5 s. Seeding must finish even though the activity was
        // destroyed before it could write.
        for (int i = 0; i < 250 && dao().countOf() < 10; i++) {
            Thread.sleep(20);
        }
        assertEquals(10, dao().countOf());
    }

    @Test
    public void listFiltersByTitleAndOpensDetailsOfLinkedEpisodes() throws Exception {
        KeypadActivity activity = startApp();
        ListView list = activity.findViewById(R.id.my_list_view);
        EditText filter = activity.findViewById(R.id.myFilter);
        filter.setText("the");
        // "the" matches three titles regardless of case, and The Long Hallway is the last of them.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("The Long Hallway", row(list, 2));
        // A click on a linked episode starts DetailsActivity. It carries the episode's number as
        // title, its Wikipedia path and IMDb id as links, and its full text as message.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        Intent details = nextStarted(activity);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("8", details.getStringExtra(DetailsActivity.EXTRA_TITLE));
        assertEquals("/wiki/The_Long_Hallway", details.getStringExtra(DetailsActivity.EXTRA_LINK1));
        assertEquals("tt9000008", details.getStringExtra(DetailsActivity.EXTRA_LINK2));
        assertTrue(details.getStringExtra(DetailsActivity.EXTRA_MESSAGE).startsWith("The Long Hallway\n"));

        filter.setText("farewell");
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        // Farewell Party has no link, so a click on it starts nothing.
        assertNull(nextStarted(activity));
        filter.setText("nothing like it");
        assertEquals(0, list.getAdapter().getCount());
        // Every cursor opened by filtering has been closed, including the one for the empty
        // result.
        assertEquals(0, openCursorWindows());
    }

    @Test
    public void seasonsListTheirEpisodesAndOpenDetails() throws Exception {
        KeypadActivity activity = startApp();
        activity.getActionBar().setSelectedNavigationItem(1);
        idle();
        ExpandableListView seasons = activity.findViewById(R.id.expandableListView);
        android.widget.ExpandableListAdapter adapter = seasons.getExpandableListAdapter();
        // The ten episodes split into two seasons. Child rows read "number within season - title",
        // so Farewell Party is the fifth child of Season No. 2.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Season No. 2", adapter.getGroup(1));
        assertEquals("1 - Back to the Bakery", adapter.getChild(1, 0));
        assertEquals("5 - Farewell Party", adapter.getChild(1, 4));

        seasons.expandGroup(0);
        // With only group 0 expanded, flat position 3 is its third child, because position 0 is
        // the header. That episode's details carry number 3.
        seasons.performItemClick(null, 3, 0);
        assertEquals("3", nextStarted(activity).getStringExtra(DetailsActivity.EXTRA_TITLE));
        seasons.collapseGroup(0);
        seasons.expandGroup(1);
        // With only group 1 expanded, positions 0 and 1 are the two headers, so flat position 6 is
        // group 1's fifth child, Farewell Party, which has no link.
        seasons.performItemClick(null, 6, 0);
        assertNull(nextStarted(activity));
    }

    @Test
    public void searchAndPickedSuggestionShowTheEpisodeOnTheKeypad() throws Exception {
        KeypadActivity activity = startApp();
        search("Lost");
        // A matched search switches to the Keypad tab (index 2) and types the episode's number.
        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals("7", text(activity, R.id.workingEditText));
        assertTrue(text(activity, R.id.selectedTextView).startsWith("Lost Keys\n"));

        activity.findViewById(R.id.search).requestFocus();
        search("hallway");
        assertEquals("8", text(activity, R.id.workingEditText));

        // A picked suggestion arrives as ACTION_VIEW with the row's content URI, which ends in
        // episode id 9.
        newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.withAppendedPath(IdentpadProvider.CONTENT_URI, "9")));
        assertTrue(text(activity, R.id.selectedTextView).startsWith("Rooftop Garden\n"));

        // A search can also start the app.
        KeypadActivity started = Robolectric.buildActivity(KeypadActivity.class, new Intent(
                Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Lost")).setup().get();
        idle();
        assertEquals(2, started.getActionBar().getSelectedNavigationIndex());
        // A search in the launching intent is handled on first start as well.
        assertEquals("7", text(started, R.id.workingEditText));
    }

    @Test
    public void blankOrUnmatchedSearchChangesNothing() throws Exception {
        KeypadActivity activity = startApp();
        search("  ");
        search("no such title");
        // Whitespace-only and unmatched searches both leave the List tab selected and no key
        // chosen.
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        assertNull(activity.getSelectedKey());
    }
}
