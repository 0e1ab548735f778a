/*
 * Front of the SDK for the game, with Google as its channel. The game gets the single instance
 * through getInstance and calls Brasaria_Init first; Brasaria_Init stores the activity and
 * listener in the shared statics, loads the asset config and sets up the Google login that
 * Brasaria_Login, Brasaria_Logout, the spreads and the lifecycle forwards use. A charge runs in
 * stages: Brasaria_Pay posts a platform order on a worker thread, and OrderResult on the UI thread
 * records the order's ssid and pbid. GooglePay then opens a BillingClient and launches the Play
 * purchase, and PayEnd reports the outcome once through the game's payment callback.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's front: the game calls everything here. This version's channel is Google: sign-in
 * through Brasaria_GoogleLib_Login, charging through Google Play Billing.
 */
public class Brasaria_Entry {

	/**
	 * Request code of the invitation share chooser; Brasaria_onActivityResult uses it to keep that
	 * result away from the Google login.
	 */
	public static final int RC_INVITATION = 9005001;

	/** The platform's order interface. */
	private static final String ORDER_INTERFACE_ID = "0101";

	private static Brasaria_Entry mInstance;

	/** The activity of the last getInstance; Brasaria_Init makes it the SDK's activity. */
	private Activity mActivity;
	private Brasaria_GoogleLib_Login mGoogleLogin;
	private Brasaria_PaymentCallBack mPaymentCallBack;
	private BillingClient mBillingClient;
	private String mPaySsid, mPayPbid;

	/**
	 * One instance for the process; each call replaces its activity with the one passed, which
	 * Brasaria_Init then copies into the shared model.
	 */
	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		mInstance.mActivity = activity;
		return mInstance;
	}

	public void SetLogs(boolean isShow) {
		Logs.isShow = isShow;
	}

	public void Brasaria_Init(String type, String gameVer, String gameResVer, Brasaria_CallBackListener callBackListener) {
		// Every later dialog, HTTP header and billing call reads the activity from the shared
		// model, so this has to come before the rest.
		Brasaria_Entry_Model.mActivity = mActivity;
		Brasaria_Statics.mCallBackListener = callBackListener;
		Brasaria_Statics.gameVer = gameVer;
		Brasaria_Statics.gameResVer = gameResVer;
		Logs.i("info", "Brasaria_Init, type = " + type + " ,gameVer = " + gameVer + " ,gameResVer = " + gameResVer);
		try {
			// A missing or unreadable brasaria_cfg.properties reports InitFail(-1) and returns
			// before the Google login is made, so InitSuccess is not sent.
			Brasaria_Statics.load_cfg(Brasaria_Entry_Model.mActivity);
		} catch (Exception e) {
			Logs.i("info", "Brasaria_Init, static config error, e == " + e);
			callBackListener.Brasaria_InitFail(-1);
			return;
		}
		// These ids go into every platform request built by Brasaria_Statics.newRequest; a key
		// absent from the config leaves its id null.
		Brasaria_Entry_Model.LocalInitData localInitData = Brasaria_Entry_Model.getInstance().localInitData;
		localInitData.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		localInitData.channelId = Brasaria_Statics.get_cfg_value("channelId");
		localInitData.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		localInitData.localeId = Brasaria_Statics.get_cfg_value("localeId");

		mGoogleLogin = new Brasaria_GoogleLib_Login();
		mGoogleLogin.init(new Brasaria_GoogleLib_Login.GoogleLib_Login_callback() {

			@Override
			public void LoginSuccess(boolean ischange, String openId, String Token, String userName, String Thumb) {
				// The Google openId becomes the platform userId, which is sent with each order and
				// on the customer-service page.
				Brasaria_Entry_Model.getInstance().userId = openId;
				Brasaria_Entry_Model.getInstance().tokenId = Token;
				JSONObject data = new JSONObject();
				try {
					data.put("id", openId);
					data.put("userName", userName);
					data.put("thumb", Thumb);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The game gets the token and a JSON text with id, userName and thumb; a put that
				// failed leaves its key out.
				Brasaria_Statics.mCallBackListener.Brasaria_LoginSuccess(Token, data.toString());
			}

			@Override
			public void LoginFail(boolean ischange, int code, String str) {
				Logs.i("info", "LoginFail, code = " + code + " ,str = " + str);
				Brasaria_Statics.mCallBackListener.Brasaria_LoginFail(code);
			}
		});
		callBackListener.Brasaria_InitSuccess();
	}

	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName, String roleId, String roleLevel, String roleVipLevel) {
		Logs.i("info", "Brasaria_SetGameInfo, type = " + type + " ,serverId = " + serverId + " ,roleId = " + roleId);
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// Only these four values are kept in the model, and every order copies them from there, so
		// orders carry whatever was last set here.
		model.serverId = serverId;
		model.roleName = roleName;
		model.roleId = roleId;
		model.roleLevel = roleLevel;
	}

	/** This channel has a user center and a logout, and no call switches accounts. */
	public String Brasaria_GetEnableInterface() {
		return "{\"UserCenter\":\"Enabled\",\"SwitchAccount\":\"Disabled\",\"Logout\":\"Enabled\"}";
	}

	public void Brasaria_Login() {
		mGoogleLogin.google_login();
	}

	public void Brasaria_Logout() {
		mGoogleLogin.google_signOut();
	}

	public void Brasaria_GoCenter() {
		// The user center is the userCenterUrl page of the static config, shown full screen in the
		// SDK's web dialog.
		new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show_webview(Brasaria_Statics.get_cfg_value("userCenterUrl"));
	}

	/**
	 * With isShowDialog the player confirms first; the game's Brasaria_ExitGame callback ends it.
	 */
	public void Brasaria_ExitGame(boolean isShowDialog) {
		// Without the dialog the game is told at once; with it, only the confirm button tells the
		// game, and the cancel button just closes the dialog.
		if (!isShowDialog) {
			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			return;
		}
		new AlertDialog.Builder(Brasaria_Entry_Model.mActivity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Orders on the platform, then charges the product (propId) through Google Play.
	 */
	public void Brasaria_Pay(final String propId, String price, String currencyType, String propName, String propCount, String propDescription, String deliverUrl, String extendParams, Brasaria_PaymentCallBack paymentCallBack) {
		// Kept for the whole charge; a second Brasaria_Pay before the first one ends replaces it.
		mPaymentCallBack = paymentCallBack;
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject order = new JSONObject();
		try {
			// newRequest replaces the empty object; org.json drops any key put with a null value,
			// so an unset user or role leaves that field out.
			order = Brasaria_Statics.newRequest(ORDER_INTERFACE_ID);
			order.put("userId", model.userId);
			order.put("propId", propId);
			order.put("price", price);
			order.put("currencyType", currencyType);
			order.put("propName", propName);
			order.put("propCount", propCount);
			order.put("propDescription", propDescription);
			order.put("deliverUrl", deliverUrl);
			order.put("extendParams", extendParams);
			order.put("serverId", model.serverId);
			order.put("roleId", model.roleId);
			order.put("roleName", model.roleName);
			order.put("roleLevel", model.roleLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String data = order.toString();
		// PostSecret blocks on the network, so it runs on its own thread, and the answer comes
		// back to the UI thread for OrderResult.
		new Thread(new Runnable() {
			public void run() {
				final String result = Brasaria_Statics.PostSecret(Brasaria_Entry_Model.mActivity, data);
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						OrderResult(result, propId);
					}
				});
			}
		}).start();
	}

	private void OrderResult(String data, String propId) {
		Logs.i("info", "OrderResult, data == " + data);
		// Stays -1 when there is no answer, or when its reset is missing or not a number.
		int code = -1;
		try {
			JSONObject obj = new JSONObject(data);
			code = Integer.parseInt(obj.getString("reset"));
			// Example: status "0" and reset "1000" record the order and go on to Google Play;
			// status "0" with reset "1005" falls through and fails with code 1005 and null ssid
			// and pbid.
			if ("0".equals(obj.getString("status")) && code == 1000) {
				// A non-null mPaySsid marks a charge as running; PayEnd reports that charge and
				// clears it.
				mPaySsid = obj.getString("ssid");
				mPayPbid = obj.getString("pbid");
				mPaymentCallBack.Brasaria_OrderSuccess(code, mPaySsid, mPayPbid);
				GooglePay(propId);
				return;
			}
		} catch (Exception e) {
			Logs.i("info", "OrderResult, e == " + e);
		}
		mPaymentCallBack.Brasaria_PaymentFail(code, null, null);
	}

	private void GooglePay(final String propId) {
		// Each charge gets a new BillingClient whose purchase results go to
		// mPurchasesUpdatedListener; PayEnd ends its connection.
		mBillingClient = BillingClient.newBuilder(Brasaria_Entry_Model.mActivity).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Logs.i("info", "onBillingSetupFinished, code = " + billingResult.getResponseCode());
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					PayEnd(false, billingResult.getResponseCode());
					return;
				}
				// propId is looked up as a one-time (INAPP) Play product, so it must match the
				// product id set up on Google Play.
				SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(propId)).setType(BillingClient.SkuType.INAPP).build();
				mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
						if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
							// A null or empty list is reported as ITEM_UNAVAILABLE whatever the
							// result code; any other failure keeps its own code.
							PayEnd(false, list == null || list.isEmpty() ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : result.getResponseCode());
							return;
						}
						BillingResult launch = mBillingClient.launchBillingFlow(Brasaria_Entry_Model.mActivity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
						// An OK launch only means the purchase screen opened; the outcome arrives
						// later in onPurchasesUpdated.
						if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							PayEnd(false, launch.getResponseCode());
						}
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A drop that comes after PayEnd has already run is ignored there, because
				// mPaySsid is null by then.
				PayEnd(false, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
			}
		});
	}

	private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			// Only an OK result whose first purchase is PURCHASED counts as paid; a pending
			// purchase fails with code OK, and a cancel fails with USER_CANCELED.
			boolean paid = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
					&& !purchases.isEmpty() && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED;
			PayEnd(paid, billingResult.getResponseCode());
		}
	};

	/** Ends the running charge once, on the UI thread. */
	private void PayEnd(final boolean paid, final int code) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Null means no charge is running or this one has already ended, so a second
				// report for the same charge is dropped.
				if (mPaySsid == null) {
					return;
				}
				String ssid = mPaySsid;
				// Cleared first, so any update that arrives after this one finds no running
				// charge.
				mPaySsid = null;
				mBillingClient.endConnection();
				if (paid) {
					mPaymentCallBack.Brasaria_PaymentSuccess(code, ssid, mPayPbid);
				} else {
					mPaymentCallBack.Brasaria_PaymentFail(code, ssid, mPayPbid);
				}
			}
		});
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack spreadsCallBack) {
		Brasaria_Statics.mSpreadsCallBack = spreadsCallBack;
	}

	/**
	 * "to_GooglePlay" opens this game's store page, "Friend_Invitation" shares an invitation;
	 * every other name goes to the Google achievements and leaderboards.
	 */
	public void Brasaria_Channel_Spreads(String... StrArray) {
		Activity activity = Brasaria_Entry_Model.mActivity;
		// StrArray[0] names the action; this one reports "0" as soon as the store page is
		// requested, not when the player leaves it.
		if ("to_GooglePlay".equals(StrArray[0])) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(StrArray[0], "0");
		} else if ("Friend_Invitation".equals(StrArray[0])) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Friend_Invitation needs StrArray[1], the inviter, and StrArray[2], the code; the
			// share result arrives in Brasaria_onActivityResult.
			send.putExtra(Intent.EXTRA_TEXT, "快来和我一起玩吧！邀请人：" + StrArray[1] + "，邀请码：" + StrArray[2]);
			activity.startActivityForResult(Intent.createChooser(send, "邀请好友"), RC_INVITATION);
		} else {
			// The whole array is passed on unchanged, including its name.
			mGoogleLogin.Channel_Spreads(StrArray);
		}
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share chooser is reported as "0" whatever resultCode says; every other request code
		// goes to the Google login.
		if (requestCode == RC_INVITATION) {
			if (Brasaria_Statics.mSpreadsCallBack != null)
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "0");
			return;
		}
		mGoogleLogin.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This method, Brasaria_onStop and Brasaria_onDestroy forward the activity's start, stop and
	 * destroy to the Google login, so call them from the matching activity callbacks.
	 */
	public void Brasaria_onStart() {
		mGoogleLogin.onStart();
	}

	public void Brasaria_onStop() {
		mGoogleLogin.onStop();
	}

	public void Brasaria_onDestroy() {
		mGoogleLogin.Destroyed();
	}

	// This version's channel has nothing to do at these points of the game's life.
	public void Brasaria_onPause() {
	}

	public void Brasaria_onResume() {
	}

	public void Brasaria_onRestart() {
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
	}
}
