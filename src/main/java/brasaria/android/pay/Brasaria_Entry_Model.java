package brasaria.android.pay;

import android.app.Activity;

/**
 * The SDK's shared state: the game's activity, the init data, the logged-in user and role.
 */
public class Brasaria_Entry_Model {

	public static Activity mActivity;

	private static Brasaria_Entry_Model mInstance;

	/** What the platform's init answers; empty until it does, so the static config serves. */
	public NetInitData netInitData = new NetInitData();

	/** The ids of this game and channel, from the static config. */
	public LocalInitData localInitData = new LocalInitData();

	public String userId, tokenId;
	public String serverId, roleName, roleId, roleLevel;

	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	public static class NetInitData {

		private String user_url;

		public String getUser_url() {
			return user_url;
		}
	}

	public static class LocalInitData {

		public String serviceId, channelId, deviceGroupId, localeId;
	}
}
