package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

public class Brasaria_Toast {

	/** Shows the text at once; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
