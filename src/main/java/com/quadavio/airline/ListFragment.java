/*
 * Shows a filterable, alphabetically sorted list of ort values from the identvalue table and opens
 * DetailsActivity for a tapped row. Every change in the filter box runs searchList, which queries
 * with a LIKE pattern, copies the rows into an in-memory MatrixCursor and gives it to a new
 * SimpleCursorAdapter. The click listener then uses the row id carried by that cursor to load the
 * full Identvalue record. Both paths share one lazily obtained DatabaseHelper, which onDestroy
 * releases.
 */
package com.quadavio.airline;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class ListFragment extends AdmobFragment {
    private static final String TAG = "ListFragment";

    /**
     * Set by getHelper on first use and released in onDestroy; null means no helper is held, so
     * each acquisition is released at most once.
     */
    private DatabaseHelper databaseHelper = null;

    public ListFragment() {}

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    void showDialog(String text){
        DialogFragment newFragment = MyDialogFragment.newInstance(text);
        newFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_list, container, false);

        final ListView myListView = (ListView) returnView.findViewById(R.id.my_list_view);
        myListView.setTextFilterEnabled(true);

        // The id argument is the _ID column of the MatrixCursor built in searchList, which holds
        // the record's id, so it is matched directly against the id column. Rows whose link is
        // null are excluded, so tapping such a row does nothing.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                List<Identvalue> identvalueDataItems = null;
                RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
                try {
                    identvalueDataItems = identvalueDao.queryBuilder().where().eq("id", id).and().isNotNull("link").query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Only the first match is used: its toString becomes the message, kennzeichen the
                // title, and both links are passed on to DetailsActivity.
                if (identvalueDataItems.size() > 0) {
                    Identvalue selectedItem = identvalueDataItems.get(0);
                    Intent detailsIntent = new Intent(getActivity(), DetailsActivity.class);
                    detailsIntent.putExtra(DetailsActivity.EXTRA_MESSAGE, selectedItem.toString());
                    detailsIntent.putExtra(DetailsActivity.EXTRA_TITLE, selectedItem.getKennzeichen());
                    detailsIntent.putExtra(DetailsActivity.EXTRA_LINK1, selectedItem.getLink());
                    detailsIntent.putExtra(DetailsActivity.EXTRA_LINK2, selectedItem.getLink2());
                    startActivity(detailsIntent);
                }
            }
        });

        EditText myFilter = (EditText) returnView.findViewById(R.id.myFilter);
        myFilter.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Each keystroke re-queries and replaces the whole adapter rather than filtering the
            // existing one. A null cursor from searchList leaves the list empty.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Cursor cursor = searchList(s.toString());
                String[] columns = new String[] {"ort"};
                int[] to = new int[] { R.id.name_text_view };
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.identvalue_item, cursor, columns, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                myListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        // setText runs onTextChanged even for the empty string, so the list is filled on creation
        // with the pattern "%%", which matches every non-null ort.
        myFilter.setText("");
        return returnView;
    }

    /**
     * Returns a cursor over the ort values that contain s, sorted ascending, or null when nothing
     * matches or a SQLException occurs. For s = "ber" the bound pattern is "%ber%", which SQLite's
     * LIKE also matches against "Berlin" because it ignores ASCII case.
     */
    private Cursor searchList(String s) {
        Cursor cursor = null;
        String[] columnsIn = new String[] {"ort"};
        int[] columnsOut = new int[] {R.id.name_text_view};
        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        try {
            QueryBuilder<Identvalue, Integer> builder = identvalueDao.queryBuilder();
            // The pattern is bound through a SelectArg, so s is passed as a parameter value, not
            // SQL text; % or _ typed by the user still act as LIKE wildcards.
            SelectArg arg = new SelectArg();
            arg.setValue("%" + s + "%");
            builder.orderBy("ort", true).where().like("ort", arg);
            builder.selectColumns(columnsIn);
            CloseableIterator<Identvalue> iterator = identvalueDao.iterator(builder.prepare());
            AndroidDatabaseResults r = (AndroidDatabaseResults) iterator.getRawResults();
            cursor = r.getRawCursor();
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            } else {
                int columns = cursor.getColumnCount();
                MatrixCursor matrixCursor;
                // The copy expects exactly two result columns, ort then id, which are named "ort"
                // and BaseColumns._ID; CursorAdapter needs that _id column. Any other column count
                // throws NotImplementedException.
                if (columns == 2) {
                    matrixCursor = new MatrixCursor(new String[]{
                            "ort",
                            BaseColumns._ID
                    }, cursor.getCount());
                } else {
                    throw new NotImplementedException();
                }
                do {
                    // Every value, the id included, is read as a string. The copy lets the
                    // database iterator be closed before the adapter reads the rows.
                    Object[] values = new Object[columns];
                    for (int i = 0; i < columns; i++) {
                        values[i] = cursor.getString(i);
                    }
                    matrixCursor.addRow(values);
                } while (cursor.moveToNext());
                cursor = matrixCursor;
            }
            // The rows are copied, so the iterator and its raw cursor are closed.
            iterator.closeQuietly();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        showAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Cached because each OpenHelperManager.getHelper call must be paired with one releaseHelper,
     * which onDestroy performs.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
