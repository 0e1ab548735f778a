/*
 * Wraps AdMob rewarded video behind static calls for the host app. initAD reads the "admob_id"
 * manifest meta-data and keeps it and the activity in static fields, then starts MobileAds
 * initialization and an IronSource advertiser-id lookup that only logs its result. Once MobileAds
 * reports completion, a RewardedAd is created and loaded on the UI thread. Either showVideoAD
 * overload then shows whatever rewardedAd holds, through the shared adCallback, which forwards
 * events to Brasaria_Base_AD's static listener and swaps in a new ad on close. Because all state
 * is static and set by initAD, initAD must run before showing or reloading.
 */
package brasaria.android.channels.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.ironsource.mediationsdk.IronSource;

import java.util.Map;

import brasaria.android.channels.ad.Brasaria_Base_AD;

public class Brasaria_3rd_ad {


	public static final String Tag = "msg";
	private static String admob_id;
	private static Activity mActivity;
	private static RewardedAd rewardedAd ;

	/**
	 * Returns "success" without using the context; nothing is set up here.
	 */
	public static String initattachBaseContext(Context context){
		return "success";
	}
	public static String initApplication(Application application){
		return "success";
	}
	/**
	 * Always returns "success". If the manifest lookup throws, or metaData is null, the exception
	 * is only logged, mActivity stays unset and no ad is ever loaded.
	 */
	public static String initAD(final Activity act){
		try{
			ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// 获取到 AndroidManifest.xml 中的 meta-data 元素
			admob_id = appInfo.metaData.getString("admob_id");
			Log.i(Tag, "Brasaria_AD_Admob initAD, admob_id == "+ admob_id);
			// Must be set before startIronSourceInitTask and before any later
			// createAndLoadRewardedAd, which both read mActivity.
			mActivity = act;

			// Returns at once. The first ad is loaded only when the initialization listener fires,
			// so showVideoAD can run before rewardedAd exists.
			initAdmob(act);

			startIronSourceInitTask(mActivity);
		}catch (Exception e){
			e.printStackTrace();
			Log.e(Tag, "Brasaria_AD_Admob, initAD is fail, e == "+ e);
		}

		return "success";
	}

	/**
	 * Used only to replace an empty advertising id in the log line. It is never stored or sent
	 * anywhere.
	 */
	private static String FALLBACK_USER_ID = "userId";

	/**
	 * getAdvertiserId runs in doInBackground, off the main thread. onPostExecute only logs the
	 * result, so nothing in this class depends on the lookup.
	 */
	private static void startIronSourceInitTask(final Activity act) {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs on a background thread.
				return IronSource.getAdvertiserId(act);
			}

			@Override
			protected void onPostExecute(String advertisingId) {
				// This code will run on the UI thread.
				Log.i(Tag, "Brasaria_AD_Admob initAD, advertisingId == "+
						(TextUtils.isEmpty(advertisingId) ? FALLBACK_USER_ID : advertisingId));
			}
		};
		task.execute();
	}

	private static void initAdmob(final Activity act) {

		MobileAds.initialize(act, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				// Logs one line per mediation adapter with its description and latency. This is
				// diagnostic only and does not affect loading.
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.i(Tag, String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}

				// The listener thread is not relied on; creating and loading the ad is posted to
				// the activity's UI thread.
				act.runOnUiThread(new Runnable() {
					public void run() {
						// Create the rewarded ad with the AdMob unit id.
						rewardedAd = new RewardedAd(act,admob_id);

						// Load results go to the shared Brasaria_Base_AD listener. If no listener
						// is set, the result is dropped.
						RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
							@Override
							public void onRewardedAdLoaded() {
								if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
									Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedSuccess();
								}
							}
							@Override
							public void onRewardedAdFailedToLoad(LoadAdError adError) {
								Log.e(Tag, "Brasaria_AD_Admob, initAD is fail, adError == "+ adError);
								// Logs the error a second time with its code and message joined,
								// for example code 3 followed by the message text.
								Log.e(Tag, "Brasaria_AD_Admob, initAD is fail, adError == "+ adError.getCode()+adError.getMessage());
								if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
									Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
								}

							}
						};
						// Pass the request and the callback to loadAd().
						rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
					}
				});
			}
		});
	}

	/**
	 * The result of a show is reported only through the listener: Show on open, ShowFailed on
	 * exception or SDK show failure. The "success" return value carries no outcome.
	 */
	public static String showVideoAD(final Activity act){
		try {
			Log.i(Tag, "Brasaria_AD_google, showVideoAD...");

			// If this is called before initialization finishes, rewardedAd is null. The exception
			// is caught, the listener gets ShowFailed and "success" is still returned.
			rewardedAd.show(act, adCallback); // 显示

		}catch (Exception e){
			e.printStackTrace();
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.ShowFailed();
			}
		}
		return "success";
	}
	/**
	 * A single instance is shared by both showVideoAD overloads, so every shown ad reports through
	 * the same four forwarding methods.
	 */
	private static RewardedAdCallback adCallback = new RewardedAdCallback() {
		@Override
		public void onRewardedAdOpened() {
			Log.i(Tag, "Brasaria_AD_Admob, onRewardedAdOpened");
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Show();
			}
		}

		@Override
		public void onRewardedAdClosed() {
			Log.i(Tag, "Brasaria_AD_Admob, onRewardedAdClosed");
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Closed();
			}
			// A fresh ad is loaded after each close.
			createAndLoadRewardedAd(); // 重新加载

		}

		@Override
		public void onUserEarnedReward(RewardItem placement) {
			// Only logs the RewardItem; its type and amount are not passed to the listener, which
			// just gets VideoAdCompleted.
			Log.i(Tag, "Brasaria_AD_Admob, onUserEarnedReward Placement == "+ placement);
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.VideoAdCompleted();
			}
		}

		@Override
		public void onRewardedAdFailedToShow(AdError adError) {
			// Logs only the error code. The listener is told ShowFailed without any detail.
			Log.i(Tag, "Brasaria_AD_Admob, onRewardedAdFailedToShow adError adError == "+ adError.getCode());
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.ShowFailed();

			}
		}
	};
	/**
	 * Builds the next ad from the admob_id and mActivity saved by initAD. Unlike the first load in
	 * initAdmob, a load failure here is not logged, only forwarded as PreparedFailed.
	 */
	public static void createAndLoadRewardedAd() {
		RewardedAd nextAd = new RewardedAd(mActivity,
				admob_id);
		RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
					Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedSuccess();
				}
			}
			@Override
			public void onRewardedAdFailedToLoad(LoadAdError adError) {
				if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
					Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
				}
			}
		};
		nextAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		// The reference is swapped as soon as loading starts, not in onRewardedAdLoaded. The
		// previous ad is dropped, and a show between now and PreparedSuccess uses an ad that is
		// still loading.
		rewardedAd = nextAd;
	}
	/**
	 * Same as showVideoAD, but first attaches map's "custom_data" value as server-side
	 * verification custom data. A null map throws inside the try, giving ShowFailed.
	 */
	public static String showVideoAD(final Activity act, Map<String, String> map){

		try {
			String custom_data = map.get("custom_data");
			ServerSideVerificationOptions options =
					new ServerSideVerificationOptions.Builder()
							.setCustomData(custom_data)
							.build();
			// The options belong to this RewardedAd instance only. createAndLoadRewardedAd builds
			// a new one after each close, so custom data must be passed again on every show.
			rewardedAd.setServerSideVerificationOptions(options);

			rewardedAd.show(act, adCallback); // 显示

		}catch (Exception e){
			e.printStackTrace();
			if(Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null){
				Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.ShowFailed();
			}
		}
		return "success";
	}
	/**
	 * Only logs; the static activity and ad references are kept.
	 */
	public static void onDestroy(Activity activity){
		Log.i(Tag, "Brasaria_AD_Admob, onDestroy...");
	}
	public static void onResume(Activity act){

		// Forwards the activity lifecycle to IronSource; onPause below does the same for pausing.
		IronSource.onResume(act);
	}
	public static void onPause(Activity act){

		IronSource.onPause(act);
	}



}
