/*
 * A CrashSafeTask whose execute always throws a RuntimeException wrapping the stored throwable,
 * with the tag given to the superclass.
 */
package cn.jpush.android.dispatch;

import cn.jpush.android.validate.CrashSafeTask;

class RethrowTask extends CrashSafeTask {
   
	final Throwable throwable;
	
	RethrowTask(String tag, Throwable throwable) {
		super(tag);
		this.throwable = throwable;
	}

	@Override
	public void execute() {
		throw new RuntimeException(throwable);
	}

}
