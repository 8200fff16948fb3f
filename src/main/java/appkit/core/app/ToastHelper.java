/*
 * Wraps a context so a short toast can be shown in one chained call. Each with() makes a new
 * helper that holds nothing else.
 */
package appkit.core.app;

import android.content.Context;
import android.widget.Toast;

/** Short toasts: ToastHelper.with(context).show(text). */
public class ToastHelper {

	private final Context context;

	private ToastHelper(Context context) {
		this.context = context;
	}

	public static ToastHelper with(Context context) {
		return new ToastHelper(context);
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
