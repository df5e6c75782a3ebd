package cn.jiguang.report5;

// Holds the single JsonInfoReporter instance.
final class InfoReporterHolder {

	static final JsonInfoReporter instance;

	static {
		instance = new JsonInfoReporter();
	}
}
