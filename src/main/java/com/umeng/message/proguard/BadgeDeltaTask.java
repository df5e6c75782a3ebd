/*
 * Applies a badge change by reading the current count from a content provider, adding the change
 * and writing the sum back. The provider is addressed with the app's launch component. Work is
 * skipped once bj.a holds false. Success stores true; a missing launch component, no provider type
 * or any throw stores false.
 */
package com.umeng.message.proguard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.umeng.message.common.UPLog;

final class BadgeDeltaTask implements Runnable {

	BadgeDeltaTask(final BadgeDeltaHandler badgeHandler, final Context context, final int deviation) {

		this.c = badgeHandler;
		this.a = context;
		this.b = deviation;
	}

	@Override
	public final void run() {

		final String tag = StringDecryptor._se_v1("").intern();

		if (bj.a != null && bj.a == false) {
			return;
		}

		try {

			final PackageManager pm = a.getPackageManager();

			final Intent launchIntent = pm.getLaunchIntentForPackage(
				a.getPackageName());

			final ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;

			if (component == null) {
				bj.a = false;
				return;
			}

			// the first provider is tried, the second one is the fallback
			Uri uri = Uri.parse(StringDecryptor._se_v1("").intern());
			String type = null;
			try {
				// A throw from the first lookup is swallowed so the second URI still gets a try;
				// the second lookup is not guarded, and a throw there ends the task with bj.a
				// false.
				type = a.getContentResolver().getType(uri);
			} catch (Throwable ignore) {
			}

			if (TextUtils.isEmpty(type)) {
				uri = Uri.parse(StringDecryptor._se_v1("").intern());
				type = a.getContentResolver().getType(uri);
			}

			// Only null stops here; an empty type from the second provider still goes on.
			if (type == null) {
				bj.a = false;
				return;
			}

			UPLog.i(tag,
				StringDecryptor._se_v1("").intern(),
				b);

			final Bundle bundle = new Bundle();
			bundle.putString(StringDecryptor._se_v1("").intern(), component.getPackageName());
			bundle.putString(StringDecryptor._se_v1("").intern(), component.getClassName());

			// read the current badge count, add the deviation and write it back if it changed
			final Bundle response = a.getContentResolver().call(uri,
				StringDecryptor._se_v1("").intern(), null, bundle);

			final String key = StringDecryptor._se_v1("").intern();

			int current = 0;
			if (response != null) {
				current = response.getInt(key, 0);
			}

			// Clamped at 0: current 2 with change -5 gives 0, current 2 with change +3 gives 5;
			// when the sum equals current, no write call is made.
			final int number = Math.max(0, b + current);

			if (current != number) {
				bundle.putInt(key, number);
				a.getContentResolver().call(uri,
					StringDecryptor._se_v1("").intern(), null, bundle);
			}

			UPLog.i(tag,
				StringDecryptor._se_v1("").intern(),
				number, StringDecryptor._se_v1("").intern(), current);
			bj.a = true;

		} catch (final Throwable ignore) {

			bj.a = false;
		}
	}

	final BadgeDeltaHandler c;
	final Context a;
	final int b;
}
