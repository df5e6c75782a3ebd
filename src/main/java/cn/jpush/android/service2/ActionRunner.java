/*
 * Static helpers that each build a Bundle and pass it, with two fixed strings, to
 * JCoreHelper.runActionWithService for the given context. They differ only in payload: nothing, a
 * long action id, or a JPushLocalNotification.
 */
package cn.jpush.android.service2;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helper.JCoreHelper;

public class ActionRunner {
	public static void runAction(Context context) {
		Bundle data = new Bundle();
		JCoreHelper.runActionWithService(context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), data);
	}

	public static void runActionWithId(Context context, long actionId) {
		Bundle data = new Bundle();
		// The long is autoboxed to Long, which putSerializable accepts because Long is
		// Serializable.
		data.putSerializable(Hbec65465._se_v1("").intern(), actionId);
		JCoreHelper.runActionWithService(context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), data);
	}

	public static void runActionWithNotification(Context context, JPushLocalNotification notification) {
		Bundle data = new Bundle();
		// The notification is stored as a Serializable in the Bundle rather than as a Parcelable.
		data.putSerializable(Hbec65465._se_v1("").intern(), notification);
		JCoreHelper.runActionWithService(context, Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(),
				data);
	}

}
