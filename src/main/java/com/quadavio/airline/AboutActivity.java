/*
 * Shows an about screen: a WebView filled with a fixed HTML page of attribution notices, whose
 * heading embeds the app_name string resource. An up button in the action bar returns to the
 * previous screen.
 */
package com.quadavio.airline;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

public class AboutActivity extends ActionBarActivity {

    /**
     * MIME type and character set passed to loadDataWithBaseURL. The heading contains a non-ASCII
     * letter, so the page must be decoded as UTF-8.
     */
    String mime = "text/html";
    String encoding = "utf-8";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView aboutWebView = (WebView) findViewById(R.id.about_webview);
        // The app name is read at run time and placed between escaped quotes in the heading, so
        // the heading follows whatever app_name resolves to.
        String htmlText = "<html><body><h3>Über \"" + getApplication().getApplicationContext().getResources().getString(R.string.app_name) + "\"</h3>\n" +
                "<ul>\n" +
                "<li>Notice related to used wikipedia icon: Sam Example, \"Wikipedia icon\", https://www.iconfinder.com/icons/167620/wikipedia_icon#size=48. Related Copyleft: This is a free work, you can copy, distribute, and modify it under the terms of the Free Art License http://artlibre.org/licence/lal/en/</li>\n" +
                "<li>Notice related to used content: This software uses material from the <a href=\"http://en.wikipedia.org/\">Wikipedia</a>, which is released under the <a href=\"http://creativecommons.org/licenses/by-sa/3.0/\">Creative Commons Attribution-Share-Alike License 3.0</a>.<li>Notice related to used tv icon: <div>Icon made by <a href=\"http://www.wpzoom.com\" title=\"Wpzoom\">Wpzoom</a> is licensed under <a href=\"http://creativecommons.org/licenses/by-sa/3.0/\" title=\"Creative Commons Attribution-ShareAlike 3.0 Unported\">Creative Commons Attribution-ShareAlike 3.0 Unported</a></div></li>" +
                "</ul></body></html>";
        // The base URL and history URL are both null, so the page has no origin for resolving
        // relative links; every href in it is absolute.
        aboutWebView.loadDataWithBaseURL(null, htmlText, mime, encoding, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item navigates back
        this.onBackPressed();
        // Returning true marks the selection as handled.
        return true;
    }

}
