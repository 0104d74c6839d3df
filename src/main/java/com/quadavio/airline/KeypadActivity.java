/*
 * Main screen with three action-bar tabs (list, season, keypad) that swap fragments into one
 * container, backed by an OrmLite table of Identvalue rows. createFragment loads the rows from the
 * database, or from a bundled JSON resource when the table is empty, builds a TreeNode of all
 * kennzeichen values and starts a thread that seeds the table. View and search intents, at start
 * and via onNewIntent, resolve to one kennzeichen, which becomes the selected key before the
 * keypad tab is shown. The database helper is taken lazily by getHelper and given back in
 * onDestroy.
 */
package com.quadavio.airline;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

public class KeypadActivity extends SingleFragmentActivity {
    /**
     * Last fragment built by createFragment; the tab listeners and handleIntent replace the
     * container without updating this field.
     */
    private Fragment fragment;

    private static final String TAG = "KeypadActivity";
    /**
     * Lookup structure built once from all kennzeichen values; it stays null until createFragment
     * or restoreTree runs.
     */
    private TreeNode<Boolean> treeNode = null;
    /**
     * Key chosen by a search or view intent; null means none, and selecting the list tab resets it
     * to null.
     */
    private Long selectedKey = null;

    public Long getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(Long selectedKey) {
        this.selectedKey = selectedKey;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs come first: handleIntent selects the keypad tab, and the first addTab selects
        // the list tab and clears the selected key.
        createTabs();
        handleIntent(getIntent());
    }

    private void createTabs() {
        // The tabs exist only when the framework action bar is present; without it no tab is added
        // and nothing switches fragments.
        ActionBar actionBar = getActionBar();
        //noinspection ConstantConditions
        if (actionBar != null) {
            actionBar.show();
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            // Tab mode is set before the tabs are added. Each listener builds a fresh fragment on
            // every selection and replaces the contents of fragmentContainer inside the
            // transaction that the action bar supplies and commits.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            ActionBar.TabListener listTabListener = new ActionBar.TabListener() {

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }

                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    // Going to the list drops any key set by handleIntent.
                    setSelectedKey(null);
                    ListFragment listFragment = new ListFragment();
                    ft.replace(R.id.fragmentContainer, listFragment);
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }
            };
            ActionBar.TabListener seasonTabListener = new ActionBar.TabListener() {

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }

                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    SeasonFragment seasonFragment = new SeasonFragment();
                    ft.replace(R.id.fragmentContainer, seasonFragment);
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }
            };
            ActionBar.TabListener keypadTabListener = new ActionBar.TabListener() {

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }

                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    KeypadFragment keypadFragment = new KeypadFragment();
                    ft.replace(R.id.fragmentContainer, keypadFragment);
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }
            };
            // The order of the tabs fixes their navigation indexes: list is 0, season 1 and keypad
            // 2. handleIntent relies on this when it selects item 2.
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(R.string.tab1)
                            .setTabListener(listTabListener));
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(R.string.tab2)
                            .setTabListener(seasonTabListener));
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(R.string.tab3)
                            .setTabListener(keypadTabListener));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Delivers later search or view intents to the running activity; getIntent() still returns
        // the first intent, since setIntent is not called.
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {

        String kennzeichen = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The last URI segment must be a numeric row id: a data URI ending in 17 loads row 17,
            // and a non-numeric segment throws NumberFormatException.
            Integer id = Integer.valueOf(uri.getLastPathSegment());
            RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
            kennzeichen = identvalueDao.queryForId(id).getKennzeichen();
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
            try {
                // A null or blank query skips both lookups, so kennzeichen stays null.
                if (!StringUtils.isBlank(query)) {
                    // Two passes, both ordered by ort ascending. The first is a prefix match
                    // (query "Ber" matches an ort starting with Ber); only if that finds nothing
                    // does a substring match anywhere in ort run. The first row of the resulting
                    // list wins.
                    List<Identvalue> list = identvalueDao.queryBuilder().orderBy("ort", true)
                            .where().like("ort", query + "%").query();
                    if (list.size() == 0) {
                        list = identvalueDao.queryBuilder().orderBy("ort", true)
                                .where().like("ort", "%" + query + "%").query();
                    }
                    if (list.size() > 0) {
                        kennzeichen = list.get(0).getKennzeichen();
                    }
                }
            } catch (SQLException e) {
                // A query failure is only printed; kennzeichen stays null, and the search view is
                // reset as for no hit.
                e.printStackTrace();
            }
        }

        // On a hit the found kennzeichen becomes the selected key, which KeypadFragment.onResume
        // shows, a new KeypadFragment replaces the container and navigation item 2, the keypad
        // tab, is selected. In both branches the search view is reset.
        if (kennzeichen != null) {
            resetSearchView();
            // kennzeichen is stored as a Long, so a value that is not all digits throws
            // NumberFormatException here.
            setSelectedKey(Long.valueOf(kennzeichen));
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            KeypadFragment keypadFragment = new KeypadFragment();
            fragmentTransaction.replace(R.id.fragmentContainer, keypadFragment);

            fragmentTransaction.commit();

            // If the keypad tab is not already selected, this also fires its listener, which
            // replaces the container with another new KeypadFragment.
            getActionBar().setSelectedNavigationItem(2);
        } else {
            resetSearchView();
        }
    }


    public void resetSearchView() {
        SearchView sv = (SearchView) findViewById(R.id.search);
        if (sv != null) {
            // false sets the text without submitting it, so clearing the box does not start
            // another search.
            sv.setQuery("", false);
            sv.clearFocus();
        }
        TextView textView = (TextView) findViewById(R.id.selectedTextView);
        // Scrolls the detail text back to the top only when it does not currently hold the focus.
        if (!(getCurrentFocus() != null && getCurrentFocus().equals(textView))) {
            if (textView != null) {
                textView.scrollTo(0, 0);
            }
        }
        EditText workingEditText = (EditText) findViewById(R.id.workingEditText);
        if (workingEditText != null) {
            // Moves the cursor to the end of the existing text before focusing, so typing
            // continues after it.
            workingEditText.setSelection(workingEditText.getText().length());
            workingEditText.requestFocus();
        }
    }

    private void showResults(String query) {
        managedQuery(IdentpadProvider.CONTENT_URI, null, null,
                new String[] {query}, null);
    }


    public void onResume() {
        super.onResume();
        // Refreshes the keypad on each return to the foreground; any other fragment in the
        // container is left alone.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof KeypadFragment) {
            ((KeypadFragment)fragment).updateContent(null);
        }
    }

    @Override
    public Fragment createFragment() {
        // The database is the first source. An empty table, such as before a seeding thread has
        // finished, falls back to parsing the bundled JSON.
        List<Identvalue> identvalueList = getOrtsKennzeichenListFromDB();
        if (identvalueList.size() == 0) {
            identvalueList = getOrtsKennzeichenList();
        }

        // The tree is built once per activity instance, from whichever list was found.
        if (treeNode == null) {
            treeNode = loadTree(identvalueList);
        }

        fragment = new ListFragment();

        // Delegate slow work into a thread!
        final List<Identvalue> finalIdentvalueList = identvalueList;

        Log.i(TAG, "Start filling Database - Outside");
        // Seeding runs off the UI thread, so the fragment is returned at once and can show before
        // the table is filled. When the list came from the database, the table is not empty and
        // fillDatabase inserts nothing.
        new Thread(new Runnable() {
            public void run() {
                Log.i(TAG, "Start filling Database - Inside");
                try {
                    fillDatabase(finalIdentvalueList);
                } finally {
                    // Gives back the helper reference that fillDatabase took.
                    OpenHelperManager.releaseHelper();
                }
                Log.i(TAG, "End filling Database - Inside");
            }
        }).start();

        Log.i(TAG, "End filling Database - Outside");

        return fragment;
    }

    public void restoreTree() {
        // Builds the tree from the database only, with no JSON fallback, so an empty table gives a
        // tree with no entries.
        if (treeNode == null) {
            List<Identvalue> identvalueList = getOrtsKennzeichenListFromDB();
            treeNode = loadTree(identvalueList);
        }
    }

    public TreeNode<Boolean> getTreeNode() {
        return treeNode;
    }

    public List<Identvalue> getOrtsKennzeichenListFromDB() {
        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        // Returns every Identvalue row; an empty table gives an empty list, which createFragment
        // checks for.
        return identvalueDao.queryForAll();
    }

    private List<Identvalue> getOrtsKennzeichenList() {
        InputStream ins = getResources().openRawResource(R.raw.identvalues);
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator; for JSON the dropped line breaks were only
                // whitespace between tokens.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error yields an empty list, so createFragment then builds an empty tree and
            // seeds nothing.
            return new ArrayList<Identvalue>();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic List<Identvalue> type, so Gson builds
        // Identvalue elements rather than maps.
        Type collectionType = new TypeToken<List<Identvalue>>() {
        }.getType();

        return gson.fromJson(sb.toString(), collectionType);
    }


    private void fillDatabase(final Collection<Identvalue> identvalueList) {
        final TreeNode<Boolean> treeNode = new TreeNode<Boolean>();
        // The seeding thread holds a helper reference of its own, so onDestroy cannot close the
        // database under the running batch.
        final RuntimeExceptionDao<Identvalue, Integer> identvalueDao =
                OpenHelperManager.getHelper(this, DatabaseHelper.class).getIdentvalueDao();
        // callBatchTasks runs the count check and all inserts as one batch. The table is filled
        // only when it is empty, so a second run after a full seed writes nothing.
        identvalueDao.callBatchTasks(
                new Callable<List<Identvalue>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public List<Identvalue> call() throws Exception {
                        long count = identvalueDao.queryBuilder().countOf();
                        if (count == 0) {
                            for (Identvalue identvalue : identvalueList) {
                                // createOrUpdate keys on the entity id, so rows in the list that
                                // share an id end up with the values of the last one.
                                identvalueDao.createOrUpdate(identvalue);
                            }
                        }
                        return null;
                    }

                }
        );
    }

    private TreeNode<Boolean> loadTree(final Collection<Identvalue> identvalueList) {
        TreeNode<Boolean> root = new TreeNode<Boolean>();
        for (Identvalue identvalue : identvalueList) {
            // Both kennzeichen and the optional kennzeichen2 are inserted with value true; an
            // entry without a kennzeichen2 adds only one key.
            root.insert(identvalue.getKennzeichen(), true);
            if (identvalue.getKennzeichen2() !=  null) {
                root.insert(identvalue.getKennzeichen2(), true);
            }
        }
        return root;
    }

    // OrmLite database helper, acquired lazily and released in onDestroy
    private DatabaseHelper databaseHelper = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (databaseHelper != null) {
            // Released only if getHelper acquired it, which keeps this activity's acquire and
            // release calls paired.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Get our database helper, acquiring it from the OpenHelperManager on first use.
     */
    private DatabaseHelper getHelper() {
        // Acquired on first use and cached.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }
}
