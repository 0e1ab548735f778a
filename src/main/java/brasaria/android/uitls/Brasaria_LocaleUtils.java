/*
 * Keeps the player's chosen language across restarts. updateLocale saves it to private preferences
 * and applies it to the running resources. attachBaseContext and
 * OurplamonConfigurationChangedLocale read it back, so new contexts and configuration changes keep
 * it instead of the system language.
 */
package brasaria.android.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The game's language: the choice is saved and put into every context and configuration.
 */
public class Brasaria_LocaleUtils {

	public static final Locale LOCALE_MY = new Locale("ms", "MY");
	public static final Locale LOCALE_TL = new Locale("tl", "PH");
	public static final Locale LOCALE_TH = new Locale("th", "TH");
	public static final Locale LOCALE_IND = new Locale("in", "ID");
	public static final Locale LOCALE_SG = new Locale("en", "SG");
	public static final Locale LOCALE_RS = new Locale("ru", "RU");
	public static final Locale LOCALE_English = Locale.ENGLISH;
	public static final Locale LOCALE_CHINESE_HK = new Locale("zh", "HK");

	private static final String PREFS_NAME = "brasaria_locale";

	public static void updateLocale(Context context, Locale locale) {
		// commit writes at once, so a restart right afterwards still finds the choice.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("language", locale.getLanguage())
				.putString("country", locale.getCountry())
				.commit();
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static Context attachBaseContext(Context context) {
		Locale locale = getSavedLocale(context);
		// With no saved choice, the system language stays in force.
		if (locale == null) {
			return context;
		}
		// The context's own configuration is copied, so only the locale differs.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}

	public static void OurplamonConfigurationChangedLocale(Configuration newConfig, Context context) {
		Locale locale = getSavedLocale(context);
		if (locale != null) {
			// Overrides the locale the system put in newConfig with the saved one.
			newConfig.setLocale(locale);
			context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
		}
	}

	private static Locale getSavedLocale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String language = prefs.getString("language", null);
		// A missing country becomes ""; for example, LOCALE_English saves "en" and "" and comes
		// back as Locale("en", "").
		return language == null ? null : new Locale(language, prefs.getString("country", ""));
	}
}
