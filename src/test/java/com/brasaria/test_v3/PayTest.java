package com.brasaria.test_v3;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;

/** Pay: order on the platform, then Google Play Billing, which here never takes a payment. */
public class PayTest extends AppTestBase {

	@Test
	public void payButtonOrdersThenEndsUnpaid() throws Exception {
		click(com.facebook.R.string.brasaria_dialog_pushserver_download_tip);
		waitForToast("支付失败了");
		// Exactly two toasts are expected: the order success, then the payment failure.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("下单成功了"));
		java.lang.reflect.Field orderId = MainActivity.class.getDeclaredField("Brasaria_OrderId");
		orderId.setAccessible(true);
		assertTrue(((String) orderId.get(activity)).matches("\\d{19}"));
	}

	@Test
	public void refusedOrderFailsWithoutCharging() throws Exception {
		final List<String> calls = new ArrayList<>();
		Brasaria_Entry.getInstance(activity).Brasaria_Pay("1", "0", "2", "name", "1", "description", "", "", new Brasaria_PaymentCallBack() {
			public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
				calls.add("order");
			}

			public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
				calls.add("paid");
			}

			public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
				calls.add("fail " + code + " " + ssid);
			}
		});
		waitFor(() -> !calls.isEmpty());
		assertEquals("[fail 2001 null]", calls.toString());
	}
}
