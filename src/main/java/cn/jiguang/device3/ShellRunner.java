package cn.jiguang.device3;

/**
 * Starts a shell command through Runtime.exec, looked up by reflection; null when it can't start.
 */
public class ShellRunner {

    public static Process execReflective(String[] command) {
        try {
            Object runtime = Runtime.class.getMethod("getRuntime").invoke(null);
            return (Process) Runtime.class.getMethod("exec", String[].class).invoke(runtime, (Object) command);
        } catch (Throwable e) {
            return null;
        }
    }
}
