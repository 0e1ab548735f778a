package com.brasaria.test_v3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PlatformServer;

/** Starts the platform stand-in and the app as Android would; helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		Brasaria_PlatformServer.start(RuntimeEnvironment.getApplication());
		// Each start is a new process on Android (MainActivity kills its own): drop what an earlier test left.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		model.userId = model.tokenId = model.serverId = model.roleId = null;
		Brasaria_Statics.mSpreadsCallBack = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the UI thread until the condition holds (the SDK answers from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The url that the SDK's web dialog, now showing, has loaded. */
	protected static String shownWebviewUrl() {
		Brasaria_Account_Sea_Webview dialog = (Brasaria_Account_Sea_Webview) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View webView = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((WebView) webView).getLastLoadedUrl();
	}

	/** A Google account as the sign-in service hands it over (a SafeParcel). */
	protected static GoogleSignInAccount account(String id, String idToken) {
		Parcel parcel = Parcel.obtain();
		int header = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeInt(parcel, 1, 3);
		SafeParcelWriter.writeString(parcel, 2, id, false);
		SafeParcelWriter.writeString(parcel, 3, idToken, false);
		SafeParcelWriter.writeString(parcel, 4, "player@example.com", false);
		SafeParcelWriter.writeString(parcel, 5, "Player One", false);
		SafeParcelWriter.writeString(parcel, 7, "auth-code-" + id, false);
		SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600);
		SafeParcelWriter.writeString(parcel, 9, "obfuscated-" + id, false);
		SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
		SafeParcelWriter.finishObjectHeader(parcel, header);
		parcel.setDataPosition(0);
		return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
	}

	/** Answers the sign-in intent that the app started last, as the sign-in service would. */
	protected void answerSignIn(GoogleSignInAccount account) {
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
	}
}
