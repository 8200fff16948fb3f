/*
 * Creates a broadcast receiver through its no-argument constructor and registers it at runtime for
 * an action string equal to the receiver's class name. It returns the receiver so the caller can
 * unregister it later.
 */
package appkit.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverHelper {

	/**
	 * Creates the receiver and registers it for the action named after its class, e.g.
	 * "com.example.MessageReceiver".
	 */
	public static BroadcastReceiver register(Context context, Class<? extends BroadcastReceiver> type) {
		try {
			BroadcastReceiver receiver = type.getDeclaredConstructor().newInstance();
			IntentFilter filter = new IntentFilter(type.getName());
			// Android 13 added the exported flag for runtime receivers; RECEIVER_NOT_EXPORTED
			// keeps broadcasts from other apps out.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
			return receiver;
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible no-argument constructor ends here as an
			// IllegalArgumentException that carries the class name.
			throw new IllegalArgumentException(type.getName(), e);
		}
	}
}
