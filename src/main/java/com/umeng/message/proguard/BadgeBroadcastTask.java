/*
 * Sends one broadcast carrying the app's launch component (package and class) and a number. bj.a
 * gates the work: once it holds false the task does nothing. A sent broadcast stores true, and a
 * missing launch component or any throw stores false.
 */
package com.umeng.message.proguard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.umeng.message.common.UPLog;

final class BadgeBroadcastTask implements Runnable {

	BadgeBroadcastTask(final Context context, final int number) {

		this.a = context;
		this.b = number;
	}

	@Override
	public final void run() {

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

			final Intent intent = new Intent();
			intent.setAction(StringDecryptor._se_v1("").intern());
			intent.putExtra(StringDecryptor._se_v1("").intern(), component.getPackageName());
			intent.putExtra(StringDecryptor._se_v1("").intern(),
				component.getClassName());
			intent.putExtra(StringDecryptor._se_v1("").intern(), b);
			// On API 26 and above the flag also reaches manifest-declared receivers in apps that
			// are not running, which implicit broadcasts otherwise skip.
			if (Build.VERSION.SDK_INT >= 26) {
				intent.addFlags(0x01000000); //FLAG_RECEIVER_INCLUDE_BACKGROUND
			}
			a.sendBroadcast(intent);

			UPLog.i(StringDecryptor._se_v1("").intern(),
				StringDecryptor._se_v1("").intern(),
				b);
			bj.a = true;
		} catch (final Throwable ignore) {

			bj.a = false;
		}
	}

	final Context a;

	final int b;
}
