/*
 * Opens the details, about and map screens directly with hand-built intents and checks what each
 * shows and starts. Details takes its text, number and links from extras and runs an ad banner
 * whose visibility follows ad loading and pausing. About loads HTML into a WebView. The map screen
 * places one marker at the position given in the extras and uses the place name as its title.
 */
package com.quadavio.airline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends AppTestBase {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void detailsShowTheEpisodeItsLinksAndTheBanner() {
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class,
                intent(DetailsActivity.class)
                        .putExtra(DetailsActivity.EXTRA_MESSAGE, "Paper Boats")
                        .putExtra(DetailsActivity.EXTRA_TITLE, "4")
                        .putExtra(DetailsActivity.EXTRA_LINK1, "/wiki/Paper_Boats_(sample)")).setup();
        idle();
        DetailsActivity activity = details.get();
        // The number extra becomes the title "Episode No. 4".
        assertEquals("Episode No. 4", activity.getTitle());
        assertEquals("Paper Boats", text(activity, R.id.selectedTextView));
        // No EXTRA_LINK2 was given, so the IMDb button is disabled. The link1 path is joined to
        // the Wikipedia site root.
        assertFalse(activity.findViewById(R.id.link2Button).isEnabled());
        activity.findViewById(R.id.link1Button).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Paper_Boats_(sample)",
                nextStarted(activity).getDataString());

        // On resume the banner waits for an ad; once one has loaded it shows.
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        ViewGroup.LayoutParams container = activity.findViewById(R.id.ad_container).getLayoutParams();
        // Calls the banner's listener directly, as a finished ad load would.
        adView.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.height);
        // Pausing hides the banner and sets its container's height to 0, so no empty strip
        // remains.
        details.pause();
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(0, container.height);

        activity.findViewById(R.id.selectedTextView).performClick();
        // Tapping the text closes the details screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheNoticesUnderTheAppName() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.about_webview);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The about page starts with the app name in a heading.
        assertTrue(html.startsWith("<html><body><h3>\u00DCber \"Episode Guide\"</h3>"));
    }

    @Test
    public void mapMarksThePlaceAndTitlesIt() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent(MapActivity.class)
                .putExtra("lat", 51.5074).putExtra("lng", -0.1278).putExtra("ort", "Pilot Light"))
                .setup().get();
        GoogleMap map = ((MapFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_map)).getMap();
        assertEquals(1, map.getMarkers().size());
        // Marker and camera use the coordinates from the extras exactly (delta 0).
        assertEquals(51.5074, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(-0.1278, map.getCameraPosition().target.longitude, 0);
        // The map screen zooms to 12, while the keypad's map URL asks for 14.
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals("Pilot Light", activity.getTitle());
    }
}
