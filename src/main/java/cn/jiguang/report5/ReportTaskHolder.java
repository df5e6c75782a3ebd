package cn.jiguang.report5;

// Holds the single IdReporter instance.
final class ReportTaskHolder {

	static final IdReporter instance;

	static {
		instance = new IdReporter();
	}
}
