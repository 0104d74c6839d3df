/*
 * Exercises the Keypad tab. Digit keys are enabled only where the typed number can still lead to
 * an episode, and the shown text follows the typed number. The bottom-row buttons open IMDb,
 * Wikipedia, a map or the about screen, or offer a choice when a number is shared. Helpers find
 * keys by label in the first four table rows and read the last row by index.
 */
package com.quadavio.airline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KeypadFragmentTest extends AppTestBase {

    private KeypadActivity activity;

    private void openKeypad() {
        activity.getActionBar().setSelectedNavigationItem(2);
        idle();
    }

    private Button key(String digit) {
        ViewGroup rows = activity.findViewById(R.id.keypad_rows);
        // Digits are looked for in the first four rows only.
        for (int i = 0; i < 4; i++) {
            TableRow row = (TableRow) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Button button = (Button) row.getChildAt(j);
                if (button.getText().toString().equals(digit)) {
                    return button;
                }
            }
        }
        throw new AssertionError("no key " + digit);
    }

    /** The bottom row: 1 IMDb, 2 Wikipedia, 3 map, 4 backspace. */
    private View bottom(int index) {
        ViewGroup rows = activity.findViewById(R.id.keypad_rows);
        return ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(index);
    }

    private String shown() {
        return text(activity, R.id.selectedTextView);
    }

    private String opened() {
        return nextStarted(activity).getDataString();
    }

    @Test
    public void keysLeadOnlyToEpisodesAndShowTheTypedOne() throws Exception {
        activity = startApp();
        openKeypad();
        assertEquals(activity.getString(R.string.empty_text), shown());
        assertTrue(key("9").isEnabled());
        // With nothing typed, 0 is disabled because no episode number starts with 0, and backspace
        // is off.
        assertFalse(key("0").isEnabled());
        assertFalse(bottom(4).isEnabled());

        key("1").performClick();
        assertEquals("Pilot Light\n\nFour friends share a flat above a bakery.", shown());
        // After 1, the key 0 is enabled for 10 and the key 1 is not, since 11 does not exist. IMDb
        // is enabled because episode 1 has an id.
        assertTrue(key("0").isEnabled());
        assertFalse(key("1").isEnabled());
        assertTrue(bottom(1).isEnabled());

        key("0").performClick();
        assertEquals("Farewell Party\n\nOne friend moves away.", shown());
        // Episode 10 has no links, so IMDb and Wikipedia go off. The key 0 is disabled because no
        // number starts with 100.
        assertFalse(bottom(1).isEnabled());
        assertFalse(bottom(2).isEnabled());
        assertFalse(key("0").isEnabled());

        // Backspace drops the last digit, which returns to episode 1.
        bottom(4).performClick();
        assertEquals("1", text(activity, R.id.workingEditText));
        assertTrue(shown().startsWith("Pilot Light\n"));
    }

    @Test
    public void buttonsOpenTheEpisodesPagesAndAbout() throws Exception {
        activity = startApp();
        openKeypad();
        key("1").performClick();
        bottom(1).performClick();
        assertEquals("http://www.imdb.com/title/tt9000001/", opened());
        bottom(2).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Pilot_Light_(sample)", opened());
        bottom(3).performClick();
        // The map URL puts the title in q and joins lat and lng with a plus in loc, at zoom 14.
        assertEquals("https://maps.google.com/maps?q=Pilot Light&loc=51.5074+-0.1278&z=14", opened());
        activity.findViewById(R.id.about_button).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void sharedNumberIsAmbiguousAndOffersAChoice() throws Exception {
        activity = startApp();
        // Adds episode 11 with the same number 3 as Quiet Tuesday, which makes the key 3
        // ambiguous.
        dao().executeRaw("insert into identvalue (id, kennzeichen, ort, link) values (?, ?, ?, ?)",
                "11", "3", "Quiet Tuesday, Part Two", "/wiki/Quiet_Tuesday_Part_Two");
        openKeypad();
        key("3").performClick();
        // Each match is listed after a » mark. A match that has a description shows it after " -
        // ".
        assertEquals("Ambiguous:\n\u00BB Quiet Tuesday - The power fails on the night of the quiz. \n"
                + "\u00BB Quiet Tuesday, Part Two", shown());

        bottom(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The Wikipedia button asks which of the two episodes to open, and picking the second
        // opens the inserted path.
        assertEquals(2, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(1);
        assertEquals("https://en.wikipedia.org/wiki/Quiet_Tuesday_Part_Two", opened());

        bottom(3).performClick();
        // With the number still ambiguous, the map button starts nothing.
        assertNull(nextStarted(activity));
    }
}
