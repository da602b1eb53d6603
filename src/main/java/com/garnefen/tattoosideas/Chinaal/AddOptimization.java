/*
 * Holds one shared interstitial ad: each loadADAudiounce call replaces it with a new ad bound to
 * Bhadhava.activity and starts loading it, so that activity must already be set.
 */
package com.garnefen.tattoosideas.Chinaal;

import com.facebook.ads.InterstitialAd;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;

public class AddOptimization {

    public static InterstitialAd interstitialAd;

    // Loads the Facebook interstitial that BurKiChatani.displayAds shows.
    public static void loadADAudiounce() {
        interstitialAd = new InterstitialAd(Bhadhava.activity, Constants.BG_Intertitial_KEY);
        interstitialAd.loadAd();
    }
}
