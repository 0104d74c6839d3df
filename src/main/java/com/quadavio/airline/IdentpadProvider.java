/*
 * Serves read-only search data to Android's search framework. query matches the content URI
 * against a UriMatcher and passes each kind of request to a lookup on IdentpadDatabase, which is
 * created once in onCreate and shared by all queries. Text searches and suggestions take the
 * search text from selectionArgs[0], lowercase it and ask for matches on a fixed column list.
 * Single-row and shortcut-refresh requests take the row id from the URI's last path segment.
 * getType reports the matching MIME type, and insert, delete and update always throw
 * UnsupportedOperationException.
 */
package com.quadavio.airline;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class IdentpadProvider extends ContentProvider {
    String TAG = "IdentpadProvider";

    /**
     * Every URI in the matcher and in CONTENT_URI is built from this authority, so requests reach
     * this provider only through it.
     */
    public static String AUTHORITY = "com.quadavio.simpsons.IdentpadProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/identpad.db");
    /**
     * Returned by getType for a list of rows (dir) and for a single row (item) respectively.
     */
    public static final String WORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.quadavio.airline";
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.quadavio.airline";

    private IdentpadDatabase identpadDatabase;

    // UriMatcher stuff
    private static final int SEARCH_WORDS = 0;
    /**
     * Match codes, together with SEARCH_WORDS above, returned by sURIMatcher.match. query and
     * getType switch on them; any unmatched URI gives NO_MATCH (-1) and falls to the default
     * branch.
     */
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;
    /**
     * Built during class initialization, before any query can run.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get definitions...
        matcher.addURI(AUTHORITY, "identpad.db", SEARCH_WORDS);
        // # matches one numeric segment, so identpad.db/42 maps to GET_WORD. The * in the suggest
        // and shortcut patterns matches any single segment, such as the typed text or a shortcut
        // id.
        matcher.addURI(AUTHORITY, "identpad.db/#", GET_WORD);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        // to refresh shortcuts...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Creates the single IdentpadDatabase that every lookup below uses; returning true tells
        // Android the provider has loaded.
        identpadDatabase = new IdentpadDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Use the UriMatcher to see what kind of query we have
        // and format the db query accordingly
        Cursor cursor;
        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                // Only null is rejected; an empty array would fail with
                // ArrayIndexOutOfBoundsException at selectionArgs[0].
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = getSuggestions(selectionArgs[0]);
                break;
            case SEARCH_WORDS:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = search(selectionArgs[0]);
                break;
            case GET_WORD:
                // GET_WORD and REFRESH_SHORTCUT read the id from the URI, so selectionArgs is
                // ignored for them.
                cursor = getWord(uri);
                break;
            case REFRESH_SHORTCUT:
                cursor = refreshShortcut(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor getSuggestions(String query) {
        // Lowercased before matching, so "Berlin" and "berlin" send the same text to
        // getWordMatches.
        query = query.toLowerCase();
        // The suggestion projection adds SUGGEST_COLUMN_INTENT_DATA_ID, the column the search
        // framework appends to the intent data of a chosen suggestion.
        String[] columns = new String[] {
                "id",
                "kennzeichen",
                "ort",
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        return identpadDatabase.getWordMatches(query, columns);
    }

    private Cursor search(String query) {
        query = query.toLowerCase();
        // Same lookup as getSuggestions, but without the intent-data column.
        String[] columns = new String[] {
                "id",
                "kennzeichen",
                "ort"};
        return identpadDatabase.getWordMatches(query, columns);
    }

    private Cursor getWord(Uri uri) {
        // For a GET_WORD URI ending in 42, the row id is the string "42", passed on unparsed.
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                "kennzeichen", "ort"};

        return identpadDatabase.getWord(rowId, columns);
    }

    private Cursor refreshShortcut(Uri uri) {
        String rowId = uri.getLastPathSegment();
        // A shortcut refresh also asks for _ID and SUGGEST_COLUMN_SHORTCUT_ID, which the search
        // framework reads when it re-validates a stored shortcut.
        String[] columns = new String[] {
                BaseColumns._ID,
                "kennzeichen",
                "ort",
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        return identpadDatabase.getWord(rowId, columns);
    }

    /**
     * This method is required in order to query the supported types.
     */
    @Override
    public String getType(Uri uri) {
        // Uses the same matcher as query, so every URI that query accepts has a type here, and any
        // other URI throws.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                return WORDS_MIME_TYPE;
            case GET_WORD:
                return DEFINITION_MIME_TYPE;
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider only reads; every write call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
