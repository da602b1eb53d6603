/*
 * Lays out the home screen tiles at positions and sizes taken as percentages of the display, and
 * loads an AdMob smart banner. onClick sends each tile somewhere different: a store page, a
 * gallery pick through Bhadhava, a settings or more-apps screen, Betichod, FrameGridFragment or
 * PrivacyFragment. The two fragment screens are added to the back stack, so Back returns here. Two
 * interstitial paths exist: loadInterstitialAd loads a Facebook interstitial and shows it as soon
 * as it loads. If that fails, onError falls back to an AdMob interstitial, which also shows itself
 * once loaded.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnefen.tattoosideas.Chinaal.AddOptimization;
import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.Maderchod.Betichod;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;
import com.garnefen.tattoosideas.R;
import com.garnefen.tattoosideas.exit.SettingActivity;
import com.garnefen.tattoosideas.exit.services.Common;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeFragment extends Fragment implements View.OnClickListener, InterstitialAdListener {

	private com.facebook.ads.InterstitialAd interstitialAd;
	public InterstitialAd interstitial;

	/**
	 * imgbird is sized and placed but gets no click listener.
	 */
	ImageView imgbird, imgprivacy, imgidea, imgcamera, imgmywork, imggallery, imgad, imglogo;
	RelativeLayout RL_BannerAd;
	AdView adView;
	Display display;
	int DisplayWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FacebookSdk.sdkInitialize(getActivity());
		AppEventsLogger.activateApp(getActivity());
		AdSettings.addTestDevice(Constants.TestDeviceFB);
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		// FindControl must run before initViewBounds, which sizes and moves the views it looks up.
		try {
			FindControl(rootView);
			initViewBounds();
			AddOptimization.loadADAudiounce();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	private void FindControl(View rootView) {
		imgbird = rootView.findViewById(R.id.imgbird);
		imgprivacy = rootView.findViewById(R.id.imgprivacy);
		imgidea = rootView.findViewById(R.id.imgidea);
		imgcamera = rootView.findViewById(R.id.imgcamera);
		imgmywork = rootView.findViewById(R.id.imgmywork);
		imggallery = rootView.findViewById(R.id.imggallery);
		imgad = rootView.findViewById(R.id.imgad);
		imglogo = rootView.findViewById(R.id.imglogo);

		imgprivacy.setOnClickListener(this);
		imgidea.setOnClickListener(this);
		imgcamera.setOnClickListener(this);
		imgmywork.setOnClickListener(this);
		imggallery.setOnClickListener(this);
		imgad.setOnClickListener(this);
		RL_BannerAd = rootView.findViewById(R.id.adViewContainer);

		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Constants.AM_BANNER_ON_HOME);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.TestDeviceID).build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					RL_BannerAd.removeAllViews();
					RL_BannerAd.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initViewBounds() {

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The logo is 90% of the display width with its own height. With a 5% x offset it is
		// centred: for a width of 1080 it is 972 wide, starting at 54.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 90 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imglogo.setLayoutParams(params);

		// The bird tile is 30% by 30%, and the six buttons below are each 32% by 32% of the
		// display.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width * 30 / 100, height * 30 / 100);
		imgbird.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imgcamera.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imggallery.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imgad.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imgmywork.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imgidea.setLayoutParams(params6);

		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(width * 32 / 100, height * 32 / 100);
		imgprivacy.setLayoutParams(params7);

		imglogo.setX(width * 5 / 100);
		imglogo.setY(height * 14 / 100);

		// At 35% plus its 30% width, the bird ends at 65%, so it sits centred horizontally, nudged
		// 2 pixels left.
		imgbird.setX(width * 35 / 100 - 2);
		imgbird.setY(height * 46 / 100);

		// imgad starts at 3%, and imgmywork ends at 65% + 32% = 97%, mirroring that 3% margin.
		// Both share a row nudged 4 pixels up.
		imgad.setX(width * 3 / 100);
		imgad.setY(height * 45 / 100 - 4);

		imgmywork.setX(width * 65 / 100);
		imgmywork.setY(height * 45 / 100 - 4);

		// Gallery spans 18% to 50% and camera 50% to 82%, giving a centred pair. Idea and privacy
		// reuse the same columns further down.
		imggallery.setX(width * 18 / 100);
		imggallery.setY(height * 28 / 100);

		imgcamera.setX(width * 50 / 100);
		imgcamera.setY(height * 28 / 100);

		imgidea.setX(width * 18 / 100);
		imgidea.setY(height * 61 / 100);

		imgprivacy.setX(width * 50 / 100);
		imgprivacy.setY(height * 61 / 100);

	}

	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		Fragment photoFrameFragment;
		switch (v.getId()) {

		case R.id.imgcamera:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shimmer.photoeditor&hl=en")));
			break;

		case R.id.imggallery:
			// Cat and counter are set on Bhadhava before pickFromGallery, which is called
			// statically.
			Bhadhava.Cat = 1;
			Bhadhava.counter = 1;
			Bhadhava.pickFromGallery();

			break;

		case R.id.imgad:

			// When all four Common lists are empty, the app falls back to Constants.moreApps.
			// Otherwise it closes this activity and opens SettingActivity with the extra "Exit
			// Dialog" set to "OnClick".
			if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0
					&& Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
				Constants.moreApps(getActivity());
			} else {

				Intent intent;
				getActivity().finish();
				intent = new Intent(getActivity(), SettingActivity.class);
				intent.putExtra("Exit Dialog", "OnClick");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				getActivity().finish();
			}
			break;

		case R.id.imgmywork:
			// The shared activity held in Bhadhava is finished before Betichod is started.
			Bhadhava.activity.finish();
			startActivity(new Intent(getActivity(), Betichod.class));
			break;

		case R.id.imgidea:
			AddOptimization.loadADAudiounce();
			photoFrameFragment = new FrameGridFragment();
			fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameFragment).addToBackStack(null).commit();
			break;

		case R.id.imgprivacy:
			photoFrameFragment = new PrivacyFragment();
			fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameFragment).addToBackStack(null).commit();
			break;

		default:
			break;
		}
	}

	/* Interstitial Ad From AdMob */
	public void displayAdMobInAd() {
		// Builds an AdMob interstitial. Its listener calls displayInterstitial from onAdLoaded, so
		// the ad shows as soon as it arrives. Exceptions while building it are swallowed.
		try {
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(Constants.AM_INTERTITIAL);
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.TestDeviceID).build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();

			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();

			}

			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			public void onAdOpened() {
				super.onAdOpened();

			}
		});
	}

	public void displayInterstitial() {
		try {
			// show is called only on an ad that has finished loading, and any exception is
			// ignored.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		} catch (Exception e) {
		}
	}

	/* Interstitial Ad From FaceBook */
	private void loadInterstitialAd() {
		// This fragment is the listener: onAdLoaded shows the ad right away, and onError switches
		// to AdMob.
		interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), Constants.BG_Intertitial_KEY);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// A Facebook load failure falls back to the AdMob interstitial.
		displayAdMobInAd();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The Facebook interstitial is shown right after it loads.
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

}
