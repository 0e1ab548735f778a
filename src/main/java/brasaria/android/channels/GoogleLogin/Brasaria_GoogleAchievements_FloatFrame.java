/*
 * Shows tipName as a white-on-grey popup near the top centre of the activity's window and closes
 * it after SHOW_TIME; each Show makes a separate popup.
 */
package brasaria.android.channels.GoogleLogin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small frame floating at the top of the game that shows a tip for a moment.
 */
public class Brasaria_GoogleAchievements_FloatFrame {

	/**
	 * In milliseconds: 3000 keeps the tip up for three seconds.
	 */
	private static final long SHOW_TIME = 3000;

	public void Show(Activity activity, String tipName) {
		TextView tip = new TextView(activity);
		tip.setText(tipName);
		tip.setTextColor(Color.WHITE);
		tip.setBackgroundColor(0xCC333333);
		tip.setPadding(24, 12, 24, 12);
		final PopupWindow frame = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frame.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 48);
		// Posted on the tip's own view, so the dismiss runs on the UI thread.
		tip.postDelayed(new Runnable() {
			public void run() {
				frame.dismiss();
			}
		}, SHOW_TIME);
	}
}
