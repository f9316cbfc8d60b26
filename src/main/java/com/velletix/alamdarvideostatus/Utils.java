/*
 * Shows AdMob interstitial ads either on every call or only on every Nth call, counted in a shared
 * static counter.
 */
package com.velletix.alamdarvideostatus;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velletix.alamdarvideostatus.Activity.SplashActivity;

public class Utils {
    public static int ADS_COUNTER=0;
    public static void showInterstitialAds(Context context) {

        // Each call builds and loads a new interstitial, which is shown on load only if the
        // interstitial switch string equals "true", ignoring case.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(SplashActivity.admob_interstital_ad_id);
        final AdRequest request = new AdRequest
                .Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                if(SplashActivity.string_interstital_ad.equalsIgnoreCase("true")){
                    interstitialAd.show();
                }
            }


        });
    }


  public static void showInterstitialIfNeed(Context context)
    {

        // With a setting of "3", calls 0, 3, 6... show an ad because the counter rises after the
        // check; "0" throws ArithmeticException and a non-number throws NumberFormatException.
        if(ADS_COUNTER%Integer.parseInt(SplashActivity.interstital_ad_click)==0) {
            showInterstitialAds(context);
        }
        ++ADS_COUNTER;
    }

    public static void ShowInterestialCompalsary(Context context) {
        // Bypasses the counter and leaves it unchanged.
        showInterstitialAds(context);
    }
}
