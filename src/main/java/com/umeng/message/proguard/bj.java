/*
 * Chooses how to update an app icon badge count from the device manufacturer and starts that work.
 * The first method matches the manufacturer against fixed names, builds one of three task types
 * and hands it to b_2.b. The second method, for two other names, posts the count and context as a
 * message to a main-thread handler. Field a, once false, stops both methods from doing anything.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

public final class bj {

	// null until a badge update was tried, then whether the last one worked
	static Boolean a;

	// badge changes collected by the handler until they are applied
	static int b;

	/**
	 * Bound to the main looper, so its messages are handled on the main thread whatever thread
	 * sends them.
	 */
	private static final Handler c = new BadgeDeltaHandler(Looper.getMainLooper());

	public static void a(final Context context, final int number) {

		// Only a recorded false stops the update; null (never tried) and true both continue, and
		// the null check comes first so unboxing a cannot throw.
		if (a != null && a == false) {
			return;
		}

		Runnable updateBadgeTask;

		final String manufacturer = android.os.Build.MANUFACTURER;

		// A null or empty manufacturer schedules nothing.
		if (TextUtils.isEmpty(manufacturer)) {
			return;
		}

		// Case-insensitive matching, first match wins; a manufacturer matching none returns
		// without scheduling anything.
		if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
			updateBadgeTask = new BadgeProviderTask(number, context);

		} else if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)) {
			updateBadgeTask = new BadgeBroadcastTask(context, number);

		} else if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)
				|| StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)) {

            updateBadgeTask = new BadgeTypeTask(context, number);
		} else {
			return;
		}

		b_2.b(updateBadgeTask);
	}

	public static void b(Context context, int number) {

		if (a != null && a == false) {
			return;
		}

		final String manufacturer = android.os.Build.MANUFACTURER;

		// No empty check is needed here, since equalsIgnoreCase returns false for a null argument
		// and nothing is sent.
		if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)
				|| StringDecryptor._se_v1("").intern().equalsIgnoreCase(manufacturer)) {

			Handler handler = bj.c;
			// The message carries what = 1, the count in arg1 and the context in obj.
			final Message badgeUpdateMsg = handler.obtainMessage(1);
			badgeUpdateMsg.arg1 = number;
			badgeUpdateMsg.obj = context;
			handler.sendMessage(badgeUpdateMsg);
		}
	}
}
