/*
 * Opens the customer-service page, serviceQuestionUrl from the static config, in a fullscreen
 * translucent web dialog, adding the logged-in user and role as query parameters.
 */
package brasaria.android.opservice;

import android.net.Uri;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The platform's customer service, a web page in the SDK's web dialog.
 */
public class Brasaria_OpService_Entry {

	private static Brasaria_OpService_Entry mInstance;

	public static synchronized Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	public void EnterServiceQuestion() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		Uri.Builder url = Uri.parse(Brasaria_Statics.get_cfg_value("serviceQuestionUrl")).buildUpon();
		// userId goes in only after login, and serverId and roleId go in together once a role is
		// set; for example, user "u1" with no role gives the page URL plus ?userId=u1.
		if (!Brasaria_Statics.IsNull(model.userId)) {
			url.appendQueryParameter("userId", model.userId);
		}
		if (!Brasaria_Statics.IsNull(model.roleId)) {
			url.appendQueryParameter("serverId", model.serverId).appendQueryParameter("roleId", model.roleId);
		}
		new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).show_webview(url.build().toString());
	}
}
