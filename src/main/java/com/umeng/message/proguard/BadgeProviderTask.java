/*
 * Sets the badge to an absolute number with one content-provider call, with no launch component
 * lookup. Work is skipped once bj.a holds false. True is stored after the call returns, and false
 * if anything throws.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.umeng.message.common.UPLog;

final class BadgeProviderTask implements Runnable {

	BadgeProviderTask(final int number, final Context context) {

		this.a = number;
		this.b = context;
	}

	@Override
	public final void run() {

		if (bj.a != null && bj.a == false) {
			return;
		}
		try {

			final Bundle bundle = new Bundle();
			bundle.putInt(StringDecryptor._se_v1("").intern(), a);

			b.getContentResolver().call(Uri.parse(StringDecryptor._se_v1("").intern()),
				StringDecryptor._se_v1("").intern(),
				null,
				bundle);

			UPLog.i(StringDecryptor._se_v1("").intern(),
				StringDecryptor._se_v1("").intern(),
				a);
			bj.a = true;
		} catch (final Throwable ignore) {
			bj.a = false;
		}
	}

	final int a;

	final Context b;
}
