/*
 * Shows one episode's detail text from the starting intent, titled "Episode No. " plus a title
 * extra. Two image buttons open external pages in a browser: a Wikipedia page built from a path
 * extra, and an IMDb title page built from an id extra. A button whose extra is null or empty is
 * disabled and gets no listener. Any action bar item, or a tap on the text, goes back; on resume
 * and pause the activity asks the details fragment, if present, to show or hide its ad.
 */
package com.quadavio.airline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

public class DetailsActivity extends ActionBarActivity {

    /**
     * Keys under which the starting intent carries the detail text, the title number and the two
     * link parts; a missing extra comes back as null.
     */
    public static final String EXTRA_MESSAGE = "com.quadavio.simpsons.MESSAGE";
    public static final String EXTRA_TITLE = "com.quadavio.simpsons.TITLE";
    public static final String EXTRA_LINK1 = "com.quadavio.simpsons.LINK1";
    public static final String EXTRA_LINK2 = "com.quadavio.simpsons.LINK2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the message from the intent
        Intent intent = getIntent();
        String message = intent.getStringExtra(DetailsActivity.EXTRA_MESSAGE);
        String title = intent.getStringExtra(DetailsActivity.EXTRA_TITLE);
        final String link1 = intent.getStringExtra(DetailsActivity.EXTRA_LINK1);
        final String link2 = intent.getStringExtra(DetailsActivity.EXTRA_LINK2);

        // Capture the layout's TextView and set the string as its text and set the title
        setTitle("Episode No. " + title);
        TextView textView = (TextView) findViewById(R.id.selectedTextView);
        textView.setText(message);
        // ScrollingMovementMethod lets the TextView scroll by itself when the text is longer than
        // the view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImageButton link1Button = (ImageButton) findViewById(R.id.link1Button);
        // StringUtils.isEmpty is true for both null and "", so a missing extra also disables the
        // button.
        if (StringUtils.isEmpty(link1)) {
            link1Button.setEnabled(false);
        } else {
            link1Button.setEnabled(true);
            link1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // link1 is appended directly after the Wikipedia host, so it is expected to
                    // begin with a slash. For example, "/wiki/Pilot" yields the host followed by
                    // /wiki/Pilot.
                    i.setData(Uri.parse("https://en.wikipedia.org" + link1));
                    startActivity(i);
                }
            });
        }

        ImageButton link2Button = (ImageButton) findViewById(R.id.link2Button);
        if (StringUtils.isEmpty(link2)) {
            link2Button.setEnabled(false);
        } else {
            link2Button.setEnabled(true);
            link2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // link2 sits between the IMDb title path and a trailing slash; for example,
                    // the id tt1234567 becomes the path /title/tt1234567/ on that site.
                    i.setData(Uri.parse("http://www.imdb.com/title/" + link2 + "/"));
                    startActivity(i);
                }
            });
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item navigates back
        this.onBackPressed();
        return true;
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick handler requires.
     */
    public void textClicked(View view) {
        // Clicking the text navigates back
        this.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        // The fragment is looked up by id on each call rather than kept in a field; the null check
        // covers a layout without it.
        DetailsActivityFragment detailsActivityFragment = (DetailsActivityFragment)getFragmentManager().findFragmentById(R.id.fragment_details);
        if (detailsActivityFragment != null) {
            detailsActivityFragment.showAd();
        }
    }

    public void onPause() {
        super.onPause();
        // Hiding on pause pairs with showAd in onResume, so an ad is requested again each time the
        // activity comes back to the front.
        DetailsActivityFragment detailsActivityFragment = (DetailsActivityFragment)getFragmentManager().findFragmentById(R.id.fragment_details);
        if (detailsActivityFragment != null) {
            detailsActivityFragment.hideAd();
        }
    }

}
