/*
 * Presents the identvalue table as an expandable list of seasons and their episodes and opens
 * DetailsActivity when an episode is tapped. onCreateView calls prepareListData, which gets the
 * highest season number from SeasonCount and runs one raw query per season to build header labels
 * and episode lines, then passes both to ExpandableListAdapter. A child click maps the tapped
 * group and child back to a season and in-season number, looks up the matching kennzeichen and
 * loads that record. All queries use one lazily obtained DatabaseHelper that onDestroy releases,
 * and the host activity must be a KeypadActivity.
 */
package com.quadavio.airline;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link SeasonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SeasonFragment extends AdmobFragment implements ExpandableListView.OnChildClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private KeypadActivity mKeypadActivity;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * listDataHeader holds "Season No. n" labels in season order; listDataChild maps each label
     * string to that season's episode lines, so the labels must stay unique.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    private DatabaseHelper databaseHelper = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SeasonFragment.
     */
    public static SeasonFragment newInstance(String param1, String param2) {
        SeasonFragment fragment = new SeasonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Positions are zero-based while the table's numbers start at 1, so group 0, child 2 becomes
     * season 1, episode 3. That pair is turned into a kennzeichen value, and the record with that
     * kennzeichen and a non-null link is opened; if no such record exists, nothing happens.
     * Returning false reports the click as not handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        List<Identvalue> identvalueDataItems = null;
        int episodeNumber = episodeNumber(groupPosition + 1, childPosition + 1);

        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        try {
            identvalueDataItems = identvalueDao.queryBuilder().where().eq("kennzeichen", episodeNumber).and().isNotNull("link").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (identvalueDataItems.size() > 0) {
            Identvalue selectedItem = identvalueDataItems.get(0);
            Intent detailsIntent = new Intent(getActivity(), DetailsActivity.class);
            detailsIntent.putExtra(DetailsActivity.EXTRA_MESSAGE, selectedItem.toString());
            detailsIntent.putExtra(DetailsActivity.EXTRA_TITLE, selectedItem.getKennzeichen());
            detailsIntent.putExtra(DetailsActivity.EXTRA_LINK1, selectedItem.getLink());
            detailsIntent.putExtra(DetailsActivity.EXTRA_LINK2, selectedItem.getLink2());
            startActivity(detailsIntent);
        }
        return false;
    }

    public SeasonFragment() {
        // Required empty public constructor
    }

    /**
     * Reads back the two strings stored by newInstance; they stay null when the fragment was
     * created without arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View returnView = inflater.inflate(R.layout.fragment_season, container, false);
        expListView = (ExpandableListView) returnView.findViewById(R.id.expandableListView);

        // The list data must exist before the adapter is created, since the adapter is given these
        // collections directly.
        prepareListData();
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
        expListView.setOnChildClickListener(this);
        return returnView;
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Fails at once with a ClassCastException naming the activity when the host is not a
     * KeypadActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mKeypadActivity = (KeypadActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement KeypadActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mKeypadActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideAd();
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
     * Builds one header per season from 1 up to SeasonCount, so a missing season number still gets
     * a header with an empty list. For a count of 2 the headers are "Season No. 1" and "Season No.
     * 2"; a count of 0 leaves both collections empty.
     */
    private void prepareListData() {
        int count = SeasonCount();
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding child data
        for (int i = 0; i < count; i++) {
            listDataHeader.add("Season No. " + String.valueOf(i+1));

            List<String> episodes = getEpisodesBySeason(i+1);
            listDataChild.put(listDataHeader.get(i), episodes); // Header, Child data
        }
    }

    /**
     * Returns "kennzeichen2 - ort" lines for one season, ordered by kennzeichen read as an integer
     * so that 10 sorts after 9 and not after 1. On a SQLException an empty list is returned.
     */
    private List<String> getEpisodesBySeason(int seasonNo) {
        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        List<String> episodes = new ArrayList<String>();
        try {
            QueryBuilder<Identvalue, Integer> builder = identvalueDao.queryBuilder();
            GenericRawResults<String[]> results = identvalueDao.queryRaw("select ort, kennzeichen2 from identvalue where kennzeichen3=" + String.valueOf(seasonNo) + " order by CAST (kennzeichen AS INTEGER)");
            List<String[]> allResults = results.getResults();

            for (String[] currentStrings : allResults) {
                episodes.add(currentStrings[1] + " - " + currentStrings[0]);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return episodes;
    }

    /**
     * Returns the largest kennzeichen, as an integer, among rows with the given season
     * (kennzeichen3) and in-season number (kennzeichen2). If the query fails, "0" is parsed and 0
     * is returned.
     */
    private int episodeNumber(int seasonNo, int noInSeason) {
        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        String result = "0";
        try {
            QueryBuilder<Identvalue, Integer> builder = identvalueDao.queryBuilder();
            GenericRawResults<String[]> results = identvalueDao.queryRaw("select max(cast(kennzeichen as int)) from identvalue where kennzeichen3=" + String.valueOf(seasonNo) + " and kennzeichen2=" + String.valueOf(noInSeason));
            List<String[]> allResults = results.getResults();
            result = allResults.get(0)[0];
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(result);
    }

    /**
     * Takes the highest kennzeichen3, cast to an integer, as the number of seasons; on a
     * SQLException it returns 0, which gives an empty list.
     */
    private int SeasonCount() {
        RuntimeExceptionDao<Identvalue, Integer> identvalueDao = getHelper().getIdentvalueDao();
        String result = "0";
        try {
            QueryBuilder<Identvalue, Integer> builder = identvalueDao.queryBuilder();
            GenericRawResults<String[]> results = identvalueDao.queryRaw("select max(cast(kennzeichen3 as int)) from identvalue");
            List<String[]> allResults = results.getResults();
            result = allResults.get(0)[0];
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(result);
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

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
