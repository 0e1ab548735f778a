/*
 * Shared statics and helpers for talking to the platform. load_cfg reads the asset config at init
 * and takes the DES key and dk from it. newRequest starts a request with the game's ids, and
 * PostSecret encrypts it, posts it to the address from getUserUrl with getHeader's headers, and
 * decrypts the answer. The callbacks and game versions stored here are set by Brasaria_Entry and
 * read wherever the SDK reports back.
 */
package brasaria.android.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {

	/** The static config, in assets. */
	public static final String CFG_FILE = "brasaria_cfg.properties";

	/** The platform's account and charging interface. */
	public static final String USER_PATH = "/uMember/userLoginMgr.do";

	public static String SecretKey;
	public static String SecretDK;
	public static String gameVer, gameResVer;
	public static boolean IsExecute = false;
	public static HashMap<String, String> mHashMap_Login;
	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;

	private static Properties mCfg = new Properties();

	/**
	 * Reads into a new Properties and swaps it in only after the whole file has loaded, so a
	 * failing read leaves the old config and keys in place; the IOException reaches Brasaria_Init.
	 */
	public static void load_cfg(Context context) throws IOException {
		InputStream in = context.getAssets().open(CFG_FILE);
		Properties cfg = new Properties();
		cfg.load(in);
		in.close();
		mCfg = cfg;
		SecretKey = get_cfg_value("secretKey");
		SecretDK = get_cfg_value("secretDK");
	}

	public static String get_cfg_value(String key) {
		// Null for a key the config lacks.
		return mCfg.getProperty(key);
	}

	public static boolean IsNull(String str) {
		// Example: null, "", "  " and the text "null" all count as empty; "0" does not.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<>();
		header.put("gameVer", gameVer);
		header.put("gameResVer", gameResVer);
		// Needs Brasaria_Entry_Model.mActivity, which Brasaria_Init sets.
		header.put("packageName", Brasaria_Entry_Model.mActivity.getPackageName());
		return header;
	}

	/** The platform's address: the one its init gave, else the static config's. */
	public static String getUserUrl() {
		String user_url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to initUserUrl.
		return TextUtils.isEmpty(user_url) ? get_cfg_value("initUserUrl") : user_url;
	}

	/** A platform request: its interface and this game's ids. */
	public static JSONObject newRequest(String interfaceId) throws JSONException {
		Brasaria_Entry_Model.LocalInitData localInitData = Brasaria_Entry_Model.getInstance().localInitData;
		return new JSONObject().put("interfaceId", interfaceId)
				.put("serviceId", localInitData.serviceId)
				.put("channelId", localInitData.channelId)
				.put("deviceGroupId", localInitData.deviceGroupId)
				.put("localeId", localInitData.localeId);
	}

	/**
	 * Posts the JSON request, DES encrypted, to the platform and answers its decrypted JSON, or
	 * null when there is no answer. Runs on a worker thread.
	 */
	public static String PostSecret(Context context, String data) {
		try {
			String em = DK_CreateSecret.EncryptByDESFromStringKey(data, SecretKey);
			// Sent as a POST form with the DES text in jsonStr and SecretDK in dk, with no gzip
			// and no retry; a non-200 status gives null.
			String str = new Brasaria_Go_Http(context).Get_HttpString(getUserUrl() + USER_PATH, "jsonStr=" + em + "&dk=" + SecretDK, false, true, getHeader(), 0);
			if (str != null) {
				return DK_CreateSecret.DecryptByDESFromStringKey(str, SecretKey);
			}
		} catch (Exception e) {
			// Any encrypt, network or decrypt error ends as a null answer, which callers treat as
			// a failure.
			Logs.i("info", "PostSecret, e == " + e);
		}
		return null;
	}

	public static void LogoutSuccess() {
		// Clears the login before telling the game, so the listener already sees no user.
		Brasaria_Entry_Model.getInstance().userId = null;
		Brasaria_Entry_Model.getInstance().tokenId = null;
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_LogoutSuccess();
		}
	}
}
