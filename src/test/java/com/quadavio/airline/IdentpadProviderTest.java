/*
 * Queries the search provider through the app's ContentResolver once startApp has seeded the
 * table. Suggestion queries must return four columns in a fixed order, with rows sorted by title.
 * Unknown URIs, missing query terms and any write must throw.
 */
package com.quadavio.airline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IdentpadProviderTest extends AppTestBase {

    private static final Uri SUGGEST = Uri.parse("content://" + IdentpadProvider.AUTHORITY + "/"
            + SearchManager.SUGGEST_URI_PATH_QUERY);

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String suggested(String query) {
        StringBuilder rows = new StringBuilder();
        // Mirrors a searchSuggestSelection of " ?": the term arrives as selectionArgs[0].
        try (Cursor cursor = resolver.query(SUGGEST, null, " ?", new String[] {query}, null)) {
            // Fixes both the column set and its order, so a change to the provider's projection
            // fails here before any row is read.
            assertArrayEquals(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID},
                    cursor.getColumnNames());
            while (cursor.moveToNext()) {
                // Each row becomes "text1 text2 -> intent data id", for example "7 Lost Keys ->
                // 7".
                rows.append(cursor.getString(1)).append(' ').append(cursor.getString(2))
                        .append(" -> ").append(cursor.getString(3)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void suggestionsMatchNumberStartOrTitle() throws Exception {
        startApp();
        // "LO" starts no number but appears in three titles, listed by title. "1" starts numbers 1
        // and 10, and Farewell sorts before Pilot.
        assertEquals("7 Lost Keys -> 7\n1 Pilot Light -> 1\n8 The Long Hallway -> 8\n", suggested("LO"));
        assertEquals("10 Farewell Party -> 10\n1 Pilot Light -> 1\n", suggested("1"));
    }

    @Test
    public void unknownUrisMissingQueriesAndWritesAreRefused() throws Exception {
        startApp();
        Uri unknown = Uri.withAppendedPath(IdentpadProvider.CONTENT_URI, "not-a-number");
        // A path segment that is not a number is refused both for a query and for a type lookup.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        // A suggestion query without selection arguments has no term and is refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(SUGGEST, null, null, null, null));
        // The provider is read-only: insert, delete and update all throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(IdentpadProvider.CONTENT_URI, new ContentValues()));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.delete(IdentpadProvider.CONTENT_URI, null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.update(IdentpadProvider.CONTENT_URI, new ContentValues(), null, null));
    }
}
