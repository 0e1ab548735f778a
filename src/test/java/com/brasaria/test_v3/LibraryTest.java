package com.brasaria.test_v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.meldelix.basic.model.MeldelixTemp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.channels.ads.Brasaria_Ad_BaseNet;
import brasaria.android.channels.net.Brasaria_kor_Binding;

/** The library calls a game makes. */
public class LibraryTest extends AppTestBase {

	/**
	 * Per-test record of callbacks; JUnit makes a new instance for each test, so the list starts
	 * empty every time.
	 */
	private final List<String> calls = new ArrayList<>();

	@Test
	public void adTestDialogReportsToTheGamesListener() {
		Brasaria_Base_AD.initAD(activity, new Brasaria_Base_AD_CallBackListener() {
			public void PreparedSuccess() { calls.add("PreparedSuccess"); }
			public void PreparedFailed() { calls.add("PreparedFailed"); }
			public void Show() { calls.add("Show"); }
			public void ShowFailed() { calls.add("ShowFailed"); }
			public void Clicked() { calls.add("Clicked"); }
			public void VideoAdCompleted() { calls.add("VideoAdCompleted"); }
			public void Closed() { calls.add("Closed"); }
		});
		// A video ad's negative button is expected to report completion and then close. An insert
		// ad's positive button reports a click and leaves the dialog up, and its negative button
		// then closes it, which gives the four events asserted below.
		Brasaria_Base_AD.showAD(activity, Brasaria_Base_AD.Type_Video);
		pressAdButton(DialogInterface.BUTTON_NEGATIVE);
		Brasaria_Base_AD.showAD(activity, Brasaria_Base_AD.Type_Insert);
		pressAdButton(DialogInterface.BUTTON_POSITIVE);
		pressAdButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[VideoAdCompleted, Closed, Clicked, Closed]", calls.toString());
	}

	/**
	 * Presses a button on the latest ad dialog and runs the main looper; only the positive button
	 * is expected to leave the dialog showing.
	 */
	private static void pressAdButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(which == DialogInterface.BUTTON_POSITIVE, dialog.isShowing());
	}

	/**
	 * Subclass that exposes the protected net_execute to the test.
	 */
	static class AdConfigNet extends Brasaria_Ad_BaseNet {
		AdConfigNet(Activity activity, Ad_Net_callback callback) {
			super(activity, callback);
		}

		void load(String key, String url) {
			net_execute(key, url);
		}
	}

	@Test
	public void adRequestSucceedsOnlyForErrorCodeZero() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only a body of exactly jsonStr=good gets errorCode 0 with adId 7. Any other body
			// gets errorCode 5, which the callback is expected to report as state 1.
			byte[] answer = ("jsonStr=good".equals(body) ? "{\"errorCode\":\"0\",\"data\":{\"adId\":\"7\"}}" : "{\"errorCode\":\"5\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad";
		try {
			Brasaria_Ad_BaseNet.Ad_Net_callback callback = new Brasaria_Ad_BaseNet.Ad_Net_callback() {
				public void AdNetSuccess(JSONObject data) { calls.add("success " + data.optString("adId")); }
				public void AdNetFail(int state, String message) { calls.add("fail " + state); }
			};
			new AdConfigNet(activity, callback).load("good", url);
			// Waiting after each load keeps the two answers in order.
			waitFor(() -> calls.size() == 1);
			new AdConfigNet(activity, callback).load("bad", url);
			waitFor(() -> calls.size() == 2);
		} finally {
			server.stop(0);
		}
		assertEquals("[success 7, fail 1]", calls.toString());
	}

	@Test
	public void bindingBindsOnceThenFindsTheBindAndRefusesNoPlayer() throws Exception {
		bind("player_7");
		bind("player_7");
		bind(null);
		String first = calls.get(0), second = calls.get(1);
		assertTrue(first.startsWith("bound 0 "));
		assertEquals("bound 1 " + first.substring(8), second);
		assertEquals("fail 1001", calls.get(2));
	}

	private void bind(String playerId) throws Exception {
		// Counts calls before starting, so the wait ends once this bind has answered, with either
		// success or failure.
		final int count = calls.size();
		new Brasaria_kor_Binding(activity, playerId, "auth", new Brasaria_kor_Binding.OnBindUsCompleteListener() {
			public void onComplete_Success(int isBind, String palmTokenId, JSONObject json) { calls.add("bound " + isBind + " " + palmTokenId); }
			public void onComplete_Fail(int errorNo, String message) { calls.add("fail " + errorNo); }
		}).start();
		waitFor(() -> calls.size() > count);
	}

	@Test
	public void temperatureIsZeroWithoutThermalZones() {
		// Lists the host's thermal_zone entries; list returns null when the directory is missing.
		// Null or no entries means both readings must be exactly zero; otherwise both must fall in
		// [0, 150).
		String[] zones = new File("/sys/class/thermal").list((dir, name) -> name.matches("thermal_zone[0-9]+"));
		float cpu = new MeldelixTemp().getCpuTemp(), gpu = new MeldelixTemp().getGpuTemp();
		if (zones == null || zones.length == 0) {
			assertEquals(0f, cpu, 0f);
			assertEquals(0f, gpu, 0f);
		} else {
			assertFalse(cpu < 0 || cpu >= 150 || gpu < 0 || gpu >= 150);
		}
	}
}
