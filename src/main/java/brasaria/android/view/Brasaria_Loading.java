package brasaria.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's one loading dialog; a new one replaces the one showing.
 */
public class Brasaria_Loading {

	private static ProgressDialog mDialog;

	public static void show_Loading(Context context, String message, boolean cancelable) {
		stop_Loading();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (RuntimeException e) {
				// its activity is gone, and the dialog with it
			}
			mDialog = null;
		}
	}
}
