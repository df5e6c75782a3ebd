package cn.jpush.android.dispatch;

class RethrowRunnable3 implements Runnable {
	
	final Throwable throwable;
	
	RethrowRunnable3(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public void run() {
		throw new RuntimeException(throwable);
	}

}
