/*
 * Merges badge changes on the handler's looper. A what-1 message adds arg1 to the running total
 * bj.b and restarts a 500 ms timer. When the what-2 message fires, the total is taken, reset to 0
 * and passed with the context to a BadgeDeltaTask through b_2.c.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BadgeDeltaHandler extends Handler {

	BadgeDeltaHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {

		final int what = msg.what;

		if (1 == what) {

			// collect the change and apply all collected changes 500 ms after the last one
			bj.b += msg.arg1;

			removeMessages(2);

			final Message postMessage = obtainMessage(2);
			postMessage.obj = msg.obj;
			msg.obj = null;
			// e.g. +1, +1 and -1 arriving within 500 ms of each other lead to one task with a
			// change of 1.
			sendMessageDelayed(postMessage, 500);
		}
		else if (2 == what) {

			final int number = bj.b;
			bj.b = 0;
			Context context = (Context)msg.obj;
			msg.obj = null;

			if (context == null) {
				return;
			}

			b_2.c(new BadgeDeltaTask(this, context, number));
		}
	}
}
