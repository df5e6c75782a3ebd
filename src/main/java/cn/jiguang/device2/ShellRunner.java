package cn.jiguang.device2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a shell command (through device3.ShellRunner) and hands back its output lines; the command
 * gets at most the given number of seconds, and an empty list when it can't start.
 */
class ShellRunner {

    static List run(String[] command, int timeoutSeconds) {
        List<String> lines = new ArrayList<String>();
        Process process = cn.jiguang.device3.ShellRunner.execReflective(command);
        if (process == null) {
            return lines;
        }
        try {
            process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.ready()) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            reader.close();
        } catch (Throwable e) {
            // the lines read so far are handed back
        } finally {
            process.destroy();
        }
        return lines;
    }
}
