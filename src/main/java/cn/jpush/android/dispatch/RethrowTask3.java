package cn.jpush.android.dispatch;

import cn.jpush.android.validate.CrashSafeTask;

class RethrowTask3 extends CrashSafeTask {
   
	final Throwable throwable;
	
	RethrowTask3(String tag, Throwable throwable) {
		super(tag);
		this.throwable = throwable;
	}

	@Override
	public void runTask() {
		throw new RuntimeException(throwable);
	}

}
