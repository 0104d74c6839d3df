/*
 * Runs read-only queries on the identvalue table through SQLiteQueryBuilder. A projection map
 * renames the table's columns to the names the search framework expects. Both public queries share
 * one private method that always sorts by ort.
 */
package com.quadavio.airline;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;

/**
 * IdentpadProvider's store: queries the identvalue table that the app fills, and names the
 * columns as the search framework reads them.
 */
public class IdentpadDatabase {

    /**
     * Keys are the column names a caller may request, and values are the SQL each becomes. Raw
     * names, _ID and the suggestion names can map to the same source column. With a projection map
     * set, SQLiteQueryBuilder refuses any requested column that is not a key.
     */
    private static final HashMap<String, String> COLUMN_MAP = buildColumnMap();

    private final DatabaseHelper databaseHelper;

    public IdentpadDatabase(Context context) {
        // Uses OpenHelperManager's shared DatabaseHelper instead of opening a second one.
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    private static HashMap<String, String> buildColumnMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "id AS " + BaseColumns._ID);
        map.put("kennzeichen", "kennzeichen AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        map.put("ort", "ort AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
        map.put(BaseColumns._ID, "id AS " + BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                "id AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                "id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        return map;
    }

    /**
     * Rows whose kennzeichen starts with the query or whose lower-cased ort contains it, by ort.
     */
    public Cursor getWordMatches(String query, String[] columns) {
        // Example: "LO" binds "LO%" and "%LO%", so no number matches but Lost Keys, Pilot Light
        // and The Long Hallway do. "1" matches numbers 1 and 10 by prefix. The user's % and _
        // still work as LIKE wildcards.
        return query("kennzeichen LIKE ? OR lower(ort) LIKE ?",
                new String[] {query + "%", "%" + query + "%"}, columns);
    }

    /**
     * The row with this id.
     */
    public Cursor getWord(String rowId, String[] columns) {
        // rowId is bound as text; the id column's integer affinity converts "9" so it matches id
        // 9.
        return query("id = ?", new String[] {rowId}, columns);
    }

    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("identvalue");
        builder.setProjectionMap(COLUMN_MAP);
        return builder.query(databaseHelper.getReadableDatabase(), columns, selection,
                selectionArgs, null, null, "ort");
    }
}
