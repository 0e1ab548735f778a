package com.brasaria.test_v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

import org.junit.Test;

import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/** Login, logout and the user center. */
public class LoginTest extends AppTestBase {

	@Test
	public void completedSignInLogsInWithTheUserIdThePlatformDerived() throws Exception {
		Brasaria_Entry.getInstance(activity).Brasaria_Login();
		answerSignIn(account("1234567890", "id-token"));
		waitForToast("登陆成功");
		assertEquals("0330_1234567890", Brasaria_Entry_Model.getInstance().userId);
		assertEquals("1000", Brasaria_Entry_Model.getInstance().roleId);
	}

	@Test
	public void cancelledSignInFailsAndAsksAgain() throws Exception {
		Brasaria_Entry.getInstance(activity).Brasaria_Login();
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		// 12501 is Play services' sign-in-cancelled status; after the failure toast the SDK is
		// expected to start a new sign-in with RC_SIGN_IN.
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
		waitForToast("登陆失败, code == 0");
		assertEquals(Brasaria_GoogleLib_Login.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void refusedLoginCheckFailsWithThePlatformsCode() throws Exception {
		Brasaria_Entry.getInstance(activity).Brasaria_Login();
		answerSignIn(account("1234567890", null));
		waitForToast("登陆失败, code == 1003");
		assertNull(Brasaria_Entry_Model.getInstance().userId);
	}

	@Test
	public void logoutButtonLogsOut() throws Exception {
		click(com.facebook.R.string.brasaria_dialog_pwd_string);
		waitForToast("注销成功！！！");
	}

	@Test
	public void userCenterButtonOpensTheConfiguredPage() {
		click(com.facebook.R.string.brasaria_dialog_quick_regist_btn);
		assertEquals(Brasaria_Statics.get_cfg_value("userCenterUrl"), shownWebviewUrl());
	}
}
