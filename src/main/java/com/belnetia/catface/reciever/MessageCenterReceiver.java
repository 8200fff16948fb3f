/*
 * onReceive runs on the main thread, so the toast can be shown straight away. A broadcast without
 * a string "message" extra shows nothing.
 */
package com.belnetia.catface.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import appkit.core.app.ToastHelper;

/**
 * Shows the "message" extra of each broadcast it receives.
 */
public class MessageCenterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message != null) {
			ToastHelper.with(context).show(message);
		}
	}
}
