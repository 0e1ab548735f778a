/*
 * Checks that the main screen starts with its button bar: a layout with a background whose
 * children are all Buttons carrying nine labels in a fixed order.
 */
package com.brasaria.test_v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brasaria.server.Brasaria_PlatformServer;

/**
 * Runs on its own rather than on AppTestBase, so the SDK model is not reset before the activity is
 * built.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Brasaria_PlatformServer.start(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startShowsTheMainScreen() {
		LinearLayout layout = activity.findViewById(com.facebook.R.string.brasaria_dialog_pulllist_title);
		assertNotNull(layout.getBackground());
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// The cast throws if any child is not a Button; each label is followed by a comma, the
			// last one included.
			words.append(((Button) layout.getChildAt(i)).getText()).append(',');
		}
		assertEquals("网页,支付,退出,Google Play,注销,用户中心,语言,客服,邀请好友,", words.toString());
	}
}
