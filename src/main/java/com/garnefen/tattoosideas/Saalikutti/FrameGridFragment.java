/*
 * Shows the saved photo frames from DatabaseAdapter in a three-column grid, with an AdMob smart
 * banner that is put into its container only once it has loaded. Each cell shows the local copy of
 * its frame from external storage when the file exists. Otherwise it loads a preview from the
 * download URL in AppPrefs through Picasso. Tapping a frame that is already on disk stores its
 * trimmed name in AppPrefs and swaps FrameFragment into MainContainer. Tapping a missing frame
 * queues its position in stack for one-at-a-time DownloadManager downloads. The completion
 * receiver pops that queue, starts the next download and rebinds the grid.
 */
package com.garnefen.tattoosideas.Saalikutti;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnefen.tattoosideas.Bakland.PhotoFrame;
import com.garnefen.tattoosideas.Chinaal.AddOptimization;
import com.garnefen.tattoosideas.Chinaal.AppPrefs;
import com.garnefen.tattoosideas.Chinaal.Constants;
import com.garnefen.tattoosideas.Gaand.DatabaseAdapter;
import com.garnefen.tattoosideas.Maderchod.Bhadhava;
import com.garnefen.tattoosideas.R;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FrameGridFragment extends Fragment {
	LinearLayout LL_Done;
	public GridAdapter gridAdapter;
	GridLayoutManager gridLayoutManager;
	RecyclerView mainPip;
	AppPrefs appPrefs;
	ArrayList<PhotoFrame> arrayList;
	DatabaseAdapter databaseAdapter;
	/**
	 * Positions waiting to download, in tap order, with no repeats. Index 0 is the download in
	 * progress. Binding shows the progress overlay for every position listed here.
	 */
	ArrayList<Integer> stack;
	RelativeLayout adViewContainer;
	AdView adView;
	String pipname;
	/**
	 * The id returned by the latest enqueue. The receiver queries DownloadManager with it, so only
	 * the most recent request is ever checked.
	 */
	long downloadvalue;
	DownloadManager downloadManager;
	DownloadManager.Request request;
	private static String path = Environment.getExternalStorageDirectory().toString();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		AppEventsLogger.activateApp(getActivity());
		AdSettings.addTestDevice(Constants.TestDeviceFB);
		AddOptimization.loadADAudiounce();

		mainPip = rootView.findViewById(R.id.mainPip);
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		mainPip.setLayoutManager(gridLayoutManager);

		TextView txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
		txtHeaderName.setText("Tattoo Name On My Photo");

		arrayList = new ArrayList<PhotoFrame>();
		appPrefs = new AppPrefs(getActivity());
		databaseAdapter = new DatabaseAdapter(getActivity());
		arrayList.addAll(databaseAdapter.getAllPhotoFrameData());
		gridAdapter = new GridAdapter(getActivity(), arrayList);
		mainPip.setAdapter(gridAdapter);
		stack = new ArrayList<Integer>();

		adViewContainer = rootView.findViewById(R.id.RL_BannerAd);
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
					adViewContainer.removeAllViews();
					// removeAllViews first keeps the container holding at most this one banner,
					// even if onAdLoaded fires again.
					adViewContainer.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}

	public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
		private Context mContext;
		private ArrayList<PhotoFrame> arrayList;
		int width, height, w;
		/**
		 * True from the first queued download until the receiver empties stack. While it is true,
		 * new taps only join the queue and do not call Download.
		 */
		boolean currentDownloadingFlag = false;
		Display display;
		private Activity activity;

		public GridAdapter(Context c, ArrayList<PhotoFrame> _arrayList) {
			mContext = c;
			arrayList = _arrayList;
			// The cast needs the Context to be an Activity; the fragment passes getActivity().
			activity = (Activity) c;
			this.display = this.activity.getWindowManager().getDefaultDisplay();
			height = display.getHeight();
			width = display.getWidth();
			// Each image gets the full display width and a height of 40% of that width. For
			// example, a width of 1080 gives a height of 1080 * 40 / 100 = 432.
			height = width * 40 / 100;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			protected ImageView imageView;
			protected ImageView download_icon;
			FrameLayout LL_Progress;

			public ViewHolder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.ThemePreviewImage);
				download_icon = itemView.findViewById(R.id.download_icon);
				LL_Progress = itemView.findViewById(R.id.LL_Progress);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rowView;
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
			mContext = parent.getContext();

			return new ViewHolder(rowView);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			try {
				holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				String pipname = arrayList.get(position).getImageName();
				// Trimmed so the lookup matches the file name Download saves under.
				pipname = pipname.trim();
				// The icon is reset on every bind because holders are recycled. It is hidden again
				// only when the file is found.
				holder.download_icon.setVisibility(View.VISIBLE);
				if (Constants.isFileFound(Constants.frames, pipname)) {
					holder.download_icon.setVisibility(View.GONE);
					String path = Environment.getExternalStorageDirectory().toString();
					File file = new File(path + Constants.SDCardPath + Constants.frames + pipname);
					Uri bmpUriFrame = Uri.fromFile(file);
					holder.imageView.setImageURI(bmpUriFrame);
				} else {
					Picasso.with(mContext).load(appPrefs.getDownloadURL() + Constants.frames + arrayList.get(position).getImageName())
							.into(holder.imageView);
				}
				// Since the overlay is driven by stack, it stays correct when the
				// notifyDataSetChanged call in the receiver rebinds every cell.
				if (stack.contains(position)) {
					holder.LL_Progress.setVisibility(View.VISIBLE);
				} else {
					holder.LL_Progress.setVisibility(View.GONE);
				}
				// The position is carried in the tag as text, and onClick parses it back from the
				// clicked view.
				holder.imageView.setTag("" + position);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int pos = Integer.parseInt(v.getTag().toString());
							String pipname = arrayList.get(pos).getImageName();
							// The same trimmed name that binding checks and Download saves under.
							pipname = pipname.trim();
							FragmentManager fragmentManager;
							Fragment photoFrameFragment;
							if (Constants.isFileFound(Constants.frames, pipname)) {
								fragmentManager = getFragmentManager();
								photoFrameFragment = new FrameFragment();
								fragmentManager.beginTransaction().replace(R.id.MainContainer, photoFrameFragment).addToBackStack(null)
										.commit();
								appPrefs.setPipName(pipname);
							} else {
								// Repeated taps on a queued frame do not add it twice, so each
								// position is downloaded once per queue entry.
								if (!stack.contains(pos)) {
									stack.add(pos);
								}
								// When another download is running, this position just waits in
								// stack until the receiver reaches it.
								if (!currentDownloadingFlag) {
									currentDownloadingFlag = true;
									Download(pos);
								}
								holder.LL_Progress.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return arrayList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every position gets its own view type, so RecyclerView reuses a holder only for the same
		 * position.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		private void Download(int position) {
			// The frames folder is created first because the request's destination file is placed
			// inside it.
			File direct = new File(Environment.getExternalStorageDirectory() + Constants.SDCardPath + Constants.frames);
			if (!direct.exists()) {
				direct.mkdirs();
			}

			downloadManager = (DownloadManager) Bhadhava.activity.getSystemService(Context.DOWNLOAD_SERVICE);
			pipname = arrayList.get(position).getImageName();
			pipname = pipname.trim();
			Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + Constants.frames + pipname);
			request = new DownloadManager.Request(downloadUri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false).setTitle("Themes Downloading")
					.setDescription("Themes Downloading, Please Wait ...")
					.setDestinationUri(Uri.fromFile(new File(direct, pipname)));

			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// enqueue returns at once; the download runs in DownloadManager and ends with an
			// ACTION_DOWNLOAD_COMPLETE broadcast.
			downloadvalue = downloadManager.enqueue(request);

			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// One registration per Download call. Download runs only when no download is active,
			// or from the receiver after it has unregistered, so only one registration is live at
			// a time.
			Bhadhava.activity.registerReceiver(downloadReceiver, intentFilter);

		}

		/**
		 * @brief This broadcast receiver receives a message from Android listener when the file download complete.
		 */
		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager.Query query = new DownloadManager.Query();
				// The broadcast can come from any download on the device, so the status is read
				// for this app's id. Another download finishing while this one runs shows a
				// non-final status and changes nothing.
				query.setFilterById(downloadvalue);
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					// A failed download leaves the queue too, so the next one starts and this one can be tapped again.
					if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex) || DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
						try {

							request.setDescription("Please Wait ...");
							request.setDescription(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex) ? "Download Complete" : "Download failed");
							// Let go before Download registers the receiver again for the next one.
							Bhadhava.activity.unregisterReceiver(downloadReceiver);
							try {
								// Index 0 is the position whose download just ended, because
								// Download is always called for the head of stack.
								stack.remove(0);
								if (stack.size() != 0) {
									Download(stack.get(0));
								} else {
									currentDownloadingFlag = false;
								}
							} catch (Exception e) {
							} finally {
								// The finally block always rebinds, so a finished frame is found
								// on disk, its icon hides and its overlay clears.
								gridAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The cursor is closed whether or not the status was final.
				c.close();
			}
		};

	}

}
