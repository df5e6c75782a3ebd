package cn.jpush.android.dispatch;

class RethrowRunnable2 implements Runnable {
	
	final Throwable throwable;
	
	RethrowRunnable2(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public void run() {
		throw new RuntimeException(throwable);
	}

}
