/*
 * Presses the main screen's buttons and the Back key, after the setup shared through AppTestBase,
 * and checks what each one opens: the bundled asset page in the SDK web dialog, the exit
 * confirmation, the language picker with its relaunch, and the customer-service page built from
 * the role set beforehand.
 */
package com.brasaria.test_v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;

/** The web page, exit (and Back), language and customer service. */
public class ButtonsTest extends AppTestBase {

	@Test
	public void webPageButtonOpensTheAssetPage() {
		click(com.facebook.R.string.brasaria_dialog_pushserver_Confirmation_tip);
		assertEquals("file:///android_asset/ourpalmbase_html/brasaria_error.html", shownWebviewUrl());
	}

	@Test
	public void exitConfirmFinishesAndBackAsksTheSame() {
		// The negative button dismisses the exit question without finishing; Back then brings up
		// the same question, and its positive button finishes the activity once the main looper
		// has run.
		click(com.facebook.R.string.brasaria_dialog_pwd_hint_string);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chosenLanguageRestartsTheScreenInItAndSurvivesAConfigurationChange() {
		click(com.facebook.R.string.brasaria_dialog_regist_agree);
		// Picks the third list entry; the activity finishes and asks for a fresh MainActivity,
		// which is then built from that exact intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, restart).setup();
		assertEquals("th", next.get().getResources().getConfiguration().getLocales().get(0).getLanguage());

		// Forces an English configuration change on the relaunched activity; the locale is
		// expected to stay Thai, the language chosen in the picker.
		Configuration english = new Configuration(next.get().getResources().getConfiguration());
		english.setLocale(Locale.ENGLISH);
		next.configurationChange(english);
		assertEquals("th", next.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	@Test
	public void customerServiceButtonOpensTheConfiguredPageWithTheRole() {
		// The third and fifth arguments, "001" and "1000", are expected back as serverId and
		// roleId in the page's query string.
		Brasaria_Entry.getInstance(activity).Brasaria_SetGameInfo(1, "游戏1服", "001", "测试角色", "1000", "10", "3");
		click(com.facebook.R.string.brasaria_dialog_regist_agreement);
		assertEquals(Brasaria_Statics.get_cfg_value("serviceQuestionUrl") + "?serverId=001&roleId=1000", shownWebviewUrl());
	}
}
