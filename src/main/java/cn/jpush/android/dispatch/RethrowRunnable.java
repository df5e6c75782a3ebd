/*
 * Throws a RuntimeException wrapping the stored throwable each time run is called.
 */
package cn.jpush.android.dispatch;

class RethrowRunnable implements Runnable {
	
	final Throwable throwable;
	
	RethrowRunnable(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public void run() {
		throw new RuntimeException(throwable);
	}

}
