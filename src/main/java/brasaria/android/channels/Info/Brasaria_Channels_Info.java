/*
 * Holds fixed channel identifiers (a package name, a class name, a channel version and another
 * version string) and returns three of them through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	private static final String PackageName ="brasaria.android.channels.FB_Play" ;
	public static final String CHANNELS_VER = "10513.007";
	private static final String ClassName = "Brasaria_GoogleFb_Charging";
	public static final String Other_VER = "1.0";// 其它版本

	public String getPackageName() {
		return PackageName;
	}

	public String getChannelsVer() {
		return CHANNELS_VER;
	}

	public String getClassName() {
		return ClassName;
	}
}
