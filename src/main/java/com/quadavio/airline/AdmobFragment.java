/*
 * Hosts a banner ad area for an activity: the fragment inflates its layout, and the activity calls
 * showAd to request and reveal the ad and hideAd to hide it. Both methods find the AdView and its
 * LinearLayout container through the hosting activity by id, so those views must be in the
 * activity's view tree. showAd does its work in a CountDownTimer callback and expands the
 * container only after an ad has loaded.
 */
package com.quadavio.airline;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class AdmobFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_admob,
                container, false);
    }

    /**
     * Hides the AdView and sets the container's layout height to zero so the banner area takes no
     * space. It needs an attached activity, because getActivity() is used without a null check.
     */
    public void hideAd() {
        // Admob Ad code
        AdView adView = (AdView) getActivity().findViewById(R.id.adView);
        adView.setVisibility(AdView.GONE);
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.ad_container);
        ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
        linearLayoutParams.height = 0;
    }

    public void showAd() {
        // With a bound of 1, nextInt can only return 0, so the countdown lasts 0 ms and onFinish
        // runs on the timer's first callback.
        int waitTime = new Random().nextInt(1); //between 0 and x - 1
        new CountDownTimer(waitTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // not in use
            }

            // The timer callback can run after the fragment has detached, hence the null check
            // before any view lookup.
            public void onFinish() {
                // Admob Ad code
                if (getActivity() != null) {
                    final AdView adView = (AdView) getActivity().findViewById(R.id.adView);
                    // Create an ad request. Check logcat output for the hashed device ID to
                    // get test ads on a physical device. e.g.
                    // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("607B6A9066410ABF6E437215A7F37E33")
                            .addTestDevice("82A16F6EAE254E9CF8BCC7EAA0C5F4B4")
                            .addTestDevice("009F9964748D412CD38765E005ACC2BE")
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();

                    // Show the ad once it has been loaded
                    adView.setAdListener(new AdListener() {
                        // The container height goes back to WRAP_CONTENT only here, after an ad
                        // arrives. A failed load leaves the container at whatever height hideAd or
                        // the layout gave it.
                        @Override
                        public void onAdLoaded() {
                            adView.setVisibility(AdView.VISIBLE);
                            // Extend LinearLayout
                            if (getActivity() != null) {
                                LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.ad_container);
                                if (linearLayout != null) {
                                    ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
                                    linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                }
                            }
                        }
                    });

                    // The listener is set first so that it is in place when the asynchronous load
                    // completes.
                    adView.loadAd(adRequest);
                }
            }
        }.start();
    }
}
