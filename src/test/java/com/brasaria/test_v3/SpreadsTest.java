package com.brasaria.test_v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;

/** The store page, the friend invitation, achievements and leaderboards. */
public class SpreadsTest extends AppTestBase {

	/**
	 * Filled by the spreads callback set in recordAnswers, which runs before each test once
	 * AppTestBase has started the app.
	 */
	private final List<String> answers = new ArrayList<>();

	@Before
	public void recordAnswers() {
		// Only msg[0] is kept, so each answer must carry at least one message string.
		Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack((id, msg) -> answers.add(id + " " + msg[0]));
	}

	@Test
	public void googlePlayButtonOpensTheStorePage() {
		click(com.facebook.R.string.brasaria_dialog_pwd_login_hint_string);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.brivaria.ggplay.tw", store.getDataString());
		assertEquals("[to_GooglePlay 0]", answers.toString());
	}

	@Test
	public void inviteButtonSharesAndAnswersWhenTheShareSheetReturns() {
		click(com.facebook.R.string.brasaria_dialog_regist_button);
		// The share goes out as a chooser started for a result, with the ACTION_SEND intent
		// wrapped in its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("123"));
		// Registers the recorder again just before the chooser result; only the result, not the
		// click, is expected to answer.
		recordAnswers();
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertEquals("[Friend_Invitation 0]", answers.toString());
	}

	@Test
	public void unlockGoesThroughTheSilentSignInThenUnlocks() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_Unlock", "achievement_1");
		GoogleSignInAccount account = silentSignIn();
		assertEquals("[GoogleAchievements_Unlock 0]", answers.toString());
		assertTrue(Games.getAchievementsClient(activity, account).getAchievementsIntent().getResult().getBooleanExtra("unlocked:achievement_1", false));
	}

	@Test
	public void unlockWithoutAnIdAnswersMinusTwo() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_Unlock");
		silentSignIn();
		// With no achievement id given, the answer is expected to be -2 rather than 0.
		assertEquals("[GoogleAchievements_Unlock -2]", answers.toString());
	}

	@Test
	public void afterOneSilentSignInShowLeaderboardsOpensItsUiWithTheSubmittedScore() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_submitScore", "board_1", "42");
		// Only this one silent sign-in is answered; showing the leaderboards afterwards is
		// expected to need no second one. Idling the main looper lets that call start its UI.
		silentSignIn();
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_showLeaderboards", "board_1");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult ui = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Brasaria_GoogleLib_Login.RC_LEADERBOARDS_UI, ui.requestCode);
		assertEquals(42L, ui.intent.getLongExtra("score", 0));
		assertEquals("[GoogleAchievements_submitScore 0, GoogleAchievements_showLeaderboards 0]", answers.toString());
	}

	@Test
	public void playGamesAvailabilityFollowsItsPackage() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_IsGooglePlayServicesAvailable");
		PackageInfo games = new PackageInfo();
		games.packageName = "com.google.android.play.games";
		// Installing the Play Games package flips the answer from 1 to 0, so 0 is the available
		// case here.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(games);
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_IsGooglePlayServicesAvailable");
		assertEquals("[GoogleAchievements_IsGooglePlayServicesAvailable 1, GoogleAchievements_IsGooglePlayServicesAvailable 0]", answers.toString());
	}

	@Test
	public void openFloatFrameShowsTheTip() {
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("GoogleAchievements_OpenFloatFrame", "成就达成");
		// The tip is a popup whose content view is the TextView itself.
		PopupWindow frame = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(frame.isShowing());
		assertEquals("成就达成", ((TextView) frame.getContentView()).getText().toString());
	}

	/**
	 * Answers the silent sign-in as Play services' sign-in activity does: it keeps the account as
	 * the last signed-in one (its obfuscated store in auth 20.7.0), then returns it.
	 */
	private GoogleSignInAccount silentSignIn() {
		GoogleSignInAccount account = account("1234567890", "id-token");
		zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
		// Peeking leaves the pending silent sign-in request in place, so answerSignIn below takes
		// that same intent.
		assertEquals(Brasaria_GoogleLib_Login.RC_SIGN_IN_Silently, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		answerSignIn(account);
		return account;
	}
}
