/*
 * Sends a PGS account-binding request to the user server and reports the outcome to a listener.
 * start resolves the URL and builds the JSON parameters, then runs an AsyncTask whose background
 * step encrypts the body, makes the HTTP call and decrypts the reply. BindResult then parses that
 * reply on the main thread. The listener gets onComplete_Success only for status "0" with reset
 * "1000"; every other outcome is onComplete_Fail with a numeric code. Each instance carries the
 * state of one request.
 */
package brasaria.android.channels.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * PGS 账号绑定请求
 */

public class Brasaria_kor_Binding {

	/**
	 * A new task is created on each start, because a single AsyncTask instance can execute only
	 * once.
	 */
	private ExecuteTask mTask;
	private String reset;
	private String message;
	private String authCode;
	private String palmTokenId;//唯一标识
	private OnBindUsCompleteListener mOnBindUsCompleteListener;
	private Context mContext;
	private String playerId;//googleid
	/**
	 * Taken from the reply with optInt, so it is 0 when the server omits it.
	 */
	private int isBind;

	/**
	 * Only stores the inputs; nothing is sent until start is called.
	 */
	public Brasaria_kor_Binding(Context mContext, String googleplayID, String authCode, OnBindUsCompleteListener onBindUsCompleteListener) {
		this.mContext = mContext;
		this.playerId = googleplayID;
		this.mOnBindUsCompleteListener = onBindUsCompleteListener;
		this.authCode = authCode;
	}

	/**
	 * A missing URL (-2) or failed parameter building (14) is reported synchronously, before any
	 * task runs.
	 */
	public void start() {
		String user_url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (TextUtils.isEmpty(user_url)) {// 为空时用静态配置的地址
			user_url = Brasaria_Statics.get_cfg_value("initUserUrl");
			Logs.i("info", "useUrl" + user_url);
		}
		String url = user_url + Brasaria_Statics.USER_PATH;
		if (Brasaria_Statics.IsNull(url)) {
			String str = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			mOnBindUsCompleteListener.onComplete_Fail(-2, str);
			return;
		}

		String data = unLoginBind();
		if (Brasaria_Statics.IsNull(data)) {
			// 参数错误
			String str = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
			mOnBindUsCompleteListener.onComplete_Fail(14, str);
			return;
		}

		mTask = new ExecuteTask();
		mTask.execute(url, data);
	}

	private class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL and params[1] the JSON body, in the order start passes them to
			// execute.
			return GetData(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task's result is treated as null, which BindResult reports as failure
			// -1.
			String data = isCancelled() ? null : result;

			BindResult(data);
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Runs on the background thread: DES-encrypts the JSON with SecretKey, sends it as
	 * "jsonStr=<cipher>&dk=<SecretDK>" and decrypts the reply. A null reply or any exception gives
	 * null.
	 */
	private String GetData(String apiUrl, String dataString) {
		String result = null;
		try {
			String em = DK_CreateSecret.EncryptByDESFromStringKey(dataString, Brasaria_Statics.SecretKey);
			String paramsString = "jsonStr=" + em + "&dk=" + Brasaria_Statics.SecretDK;
			String str = new Brasaria_Go_Http(mContext).Get_HttpString(apiUrl, paramsString, false, true, Brasaria_Statics.getHeader(), 0);
			if (str != null) {
				result = DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 生成绑定请求参数
	 */
	private String unLoginBind() {
		JSONObject cjson_params = null;
		try {
			cjson_params = new JSONObject();
			cjson_params.put("interfaceId", "0068");
			cjson_params.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			cjson_params.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			cjson_params.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			cjson_params.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);

			JSONObject object = new JSONObject();
			object.put("platformName", "PGS");
			object.put("playerId", playerId);
			object.put("authCode",authCode);

			cjson_params.put("thirdParams",object);

			Logs.i("info", "Bind  playerId = " + playerId);
			return cjson_params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 账号绑定
	 */
	private void BindResult(String data) {
		Logs.i("info", "unBindResult  data== " + data);
		// The localized check-failed text is the default message, so a failure before "desc" is
		// read still carries readable text.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail",
				"string"));
		if (Brasaria_Statics.IsNull(data)) {
			mOnBindUsCompleteListener.onComplete_Fail(-1, message);
			return;
		}
		try {
			JSONObject obj = new JSONObject(data);
			// getString throws if status, reset or desc is missing, which lands in the catch and
			// gives code 13.
			String status = obj.getString("status");
			reset = obj.getString("reset");
			message = obj.getString("desc");
			// A refusal may come without isBind and extendInfo.
			isBind = obj.optInt("isBind");
			JSONObject extendInfo = obj.optJSONObject("extendInfo");
			// If extendInfo is present but has no palmTokenId, getString throws and the result
			// becomes failure 13.
			palmTokenId = extendInfo == null ? null : extendInfo.getString("palmTokenId");
			if ("0".equals(status) &&
					"1000".equals(reset)) {
				mOnBindUsCompleteListener.onComplete_Success(isBind, palmTokenId, obj);
			} else {
				// The server's reset code becomes the error number, e.g. status "0" with reset
				// "1001" gives onComplete_Fail(1001, desc); a non-numeric reset makes parseInt
				// throw, so code 13 is reported instead.
				mOnBindUsCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
			}
		} catch (Exception e) {
			// An exception thrown by onComplete_Success inside the try also ends up here, so the
			// listener can then get onComplete_Fail(13) as well.
			e.printStackTrace();
			Logs.i("info", "BindResult, e == " + e);
			mOnBindUsCompleteListener.onComplete_Fail(13, message);
		}
		// The null-reply early return above leaves IsExecute unchanged; only replies that reach
		// the parsing step reset it here.
		Brasaria_Statics.IsExecute = false;
	}

	private String isStringNull(String string) {
		return string == null ? "" : string;
	}

	public interface OnBindUsCompleteListener {

		void onComplete_Success(int isBind, String palmTokenId, JSONObject jsonObject);

		void onComplete_Fail(int errorNo, String message);
	}
}
