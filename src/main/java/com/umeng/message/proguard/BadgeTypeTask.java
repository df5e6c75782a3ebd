/*
 * Sets the badge to an absolute number through whichever of two content providers reports a type.
 * It passes the launch component's package and class along with the number. It does not read the
 * current count, and it checks the provider before the launch component. bj.a gates the work:
 * false skips it, a finished call stores true and any failure stores false.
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

final class BadgeTypeTask implements Runnable {

	BadgeTypeTask(final Context context, final int number) {

		this.a = context;
		this.b = number;
	}

	@Override
	public final void run() {

		if (bj.a != null && bj.a == false) {
			return;
		}

		try {

			// the first provider is tried, the second one is the fallback
			Uri uri = Uri.parse(StringDecryptor._se_v1("").intern());
			String type = null;
			try {
				// A throw from the first lookup only moves on to the second URI, as does an empty
				// or null type.
				type = a.getContentResolver().getType(uri);
			} catch (Throwable ignore) {
			}

			if (TextUtils.isEmpty(type)) {
				uri = Uri.parse(StringDecryptor._se_v1("").intern());
				type = a.getContentResolver().getType(uri);
			}

			if (type == null) {
				bj.a = false;
				return;
			}

			final PackageManager pm = a.getPackageManager();

			final Intent launchIntent = pm.getLaunchIntentForPackage(
				a.getPackageName());

			final ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;

			if (component == null) {
				bj.a = false;
				return;
			}

			final Bundle bundle = new Bundle();
			bundle.putString(StringDecryptor._se_v1("").intern(), component.getPackageName());
			bundle.putString(StringDecryptor._se_v1("").intern(), component.getClassName());
			bundle.putInt(StringDecryptor._se_v1("").intern(), b);

			a.getContentResolver().call(uri,
				StringDecryptor._se_v1("").intern(), null, bundle);
			UPLog.i(StringDecryptor._se_v1("").intern(),
				StringDecryptor._se_v1("").intern(), b);
			bj.a = true;

		} catch (final Throwable ignore) {
			bj.a = false;
		}
	}

	final Context a;
	final int b;
}
