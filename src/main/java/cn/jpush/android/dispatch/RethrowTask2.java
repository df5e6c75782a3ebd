package cn.jpush.android.dispatch;

import cn.jpush.android.validate.CrashSafeTask;

class RethrowTask2 extends CrashSafeTask {
   
	final Throwable throwable;
	
	RethrowTask2(String tag, Throwable throwable) {
		super(tag);
		this.throwable = throwable;
	}

	@Override
	public void runTask() {
		throw new RuntimeException(throwable);
	}

}
