/*
 * Stand-in for the push service's receiver base: hands the extras of an opened notification and of
 * a custom message to the matching method.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			onNotificationOpened(context, extras);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			onCustomMessage(context, extras);
		}
	}

	protected void onNotificationOpened(Context context, Bundle bundle) {
	}

	protected void onCustomMessage(Context context, Bundle bundle) {
	}
}
