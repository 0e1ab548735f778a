/*
 * Checks a third-party channel sign-in with the platform and reports the outcome to one listener.
 * start builds an interface 0001 request whose thirdParams hold platformId and the entries of
 * Brasaria_Statics.mHashMap_Login, posts it encrypted through Brasaria_Statics.PostSecret, and
 * hands the answer to LoginCheckResult on the UI thread. The listener hears either success, with
 * the platform's user id and token, or failure, with a code and a message. The context must be an
 * Activity, because start casts it to get back to the UI thread.
 */
package brasaria.android.account;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 第三方账号登录验证: the platform checks the account that the channel signed in and answers
 * its user id and token.
 */
public class Brasaria_LoginAuth {

	private static final String INTERFACE_ID = "0001";

	private Context mContext;
	private String platformId;
	private OnCompleteListener mOnCompleteListener;

	public Brasaria_LoginAuth(Context mContext, String platformId, OnCompleteListener onCompleteListener) {
		this.mContext = mContext;
		this.platformId = platformId;
		this.mOnCompleteListener = onCompleteListener;
	}

	/**
	 * Runs the check on the calling (worker) thread; the listener is called on the UI thread.
	 */
	public void start() {
		String data = loginCheckParams();
		// When the request couldn't be built, nothing is posted, and the null result ends in a -1
		// failure.
		final String result = data == null ? null : Brasaria_Statics.PostSecret(mContext, data);
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				LoginCheckResult(result);
			}
		});
	}

	/**
	 * 生成登录验证参数
	 */
	private String loginCheckParams() {
		try {
			JSONObject cjson_params = Brasaria_Statics.newRequest(INTERFACE_ID);
			JSONObject object = new JSONObject();
			object.put("platformId", platformId);
			if (Brasaria_Statics.mHashMap_Login != null) {
				// Map entries go in after platformId, so a map key named platformId replaces it.
				for (Map.Entry<String, String> entry : Brasaria_Statics.mHashMap_Login.entrySet()) {
					object.put(entry.getKey(), entry.getValue());
				}
			}
			cjson_params.put("thirdParams", object);
			return cjson_params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void LoginCheckResult(String data) {
		Logs.i("info", "LoginCheckResult  data== " + data);
		String message = Brasaria_GetResId.GetString(mContext, "brasaria_net_logincheck_fail");
		// Null, blank or the text "null" all count as no answer and fail with -1 and the app's
		// logincheck-fail string.
		if (Brasaria_Statics.IsNull(data)) {
			mOnCompleteListener.onComplete_Fail(-1, message);
			return;
		}
		try {
			JSONObject obj = new JSONObject(data);
			String reset = obj.getString("reset");
			if ("0".equals(obj.getString("status")) && "1000".equals(reset)) {
				mOnCompleteListener.onComplete_Success(obj.getString("userId"), obj.getString("tokenId"));
			} else {
				// Example: status "0" with reset "1002" fails with code 1002 and the answer's
				// desc, or with the default message if desc is absent.
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), obj.optString("desc", message));
			}
		} catch (Exception e) {
			Logs.i("info", "LoginCheckResult, e == " + e);
			// A missing field or a non-numeric reset lands here and fails with code 13.
			mOnCompleteListener.onComplete_Fail(13, message);
		}
	}

	public interface OnCompleteListener {

		void onComplete_Success(String loginId, String loginToken);

		void onComplete_Fail(int errorcode, String Message);
	}
}
