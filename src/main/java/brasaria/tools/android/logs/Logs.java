package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log: prints only when the game has turned it on (Brasaria_Entry.SetLogs).
 */
public class Logs {

	public static boolean isShow = false;

	public static void i(String tag, String msg) {
		if (isShow) {
			Log.i(tag, msg);
		}
	}
}
