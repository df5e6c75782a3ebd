/*
 * Runs one push action as a CrashSafeTask, choosing a branch by the action string. Three branches
 * parse the extras into an ActionInfo through the manager and dispatch it, differing only in the
 * last argument of 1, 0 or 2. One branch does nothing. Two branches need the manager to be
 * initialised; until then they log and store the extras in ThirdPushManager2.pendingActions keyed
 * by the action, and return. Throwables raised while handling the action are caught and logged
 * rather than passed on.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.validate.CrashSafeTask;
import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

class ActionTask extends CrashSafeTask {
   
	final ThirdPushManager2 manager;
	final String action;
	final Bundle extras;
	final Context context;
	
	ActionTask(ThirdPushManager2 manager, String tag, String action, Bundle extras, Context context) {
		super(tag);
		this.manager = manager;
		this.action = action;
		this.extras = extras;
		this.context = context;
	}

	@Override
	public void execute() {
		String tag = StringDecoder._se_v1("").intern();
		try {
			// A null or empty action would match no branch, so it returns at once.
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals(StringDecoder._se_v1("").intern())) {
                ActionInfo info = manager.parseMessage(extras);
                // parseMessage can yield null, and then nothing is dispatched.
                if (info != null) {
                	PushDispatcher.dispatch(context, info.value, info.key, info.index, info.flag, 1);
                }
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                ActionInfo info = manager.parseMessage(extras);
                if (info != null) {
                	PushDispatcher.dispatch(context, info.value, info.key, info.index, info.flag, 0);
                }
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                ActionInfo info = manager.parseMessage(extras);
                if (info != null) {
                	PushDispatcher.dispatch(context, info.value, info.key, info.index, info.flag, 2);
                }
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                // Nothing to do for this action.
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                // Storing and returning here means a call made before the manager is initialised
                // is recorded but not carried out now.
                if (!manager.inited) {
                	// Keep the action until the manager has been initialised.
                	Logger.d(tag, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + extras);
                	ThirdPushManager2.pendingActions.put(action, extras);
                	return;
                }
                // Extras that are null skip the token send without any log, even after the init
                // check passes.
                if (extras != null) {
                	String text = extras.getString(StringDecoder._se_v1("").intern());
                	// A missing byte value falls back to -1, so sendRomToken is still called with
                	// the text and that -1 type.
                	byte type = extras.getByte(StringDecoder._se_v1("").intern(), (byte) -1);
                	manager.sendRomToken(context, type, text);
                }
            } else if (action.equals(StringDecoder._se_v1("").intern())) {
                if (!manager.inited) {
                	Logger.d(tag, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + extras);
                	ThirdPushManager2.pendingActions.put(action, extras);
                	return;
                }
                if (extras != null) {
                	manager.handleRomTypeAction(context, extras);
                }
            }
		} catch (Throwable t) {
			StringHelper.logError(t, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), tag);
		}
	}

}
