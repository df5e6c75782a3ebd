package cn.jiguang.bridge;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.LogFileWriter;

/**
 * A SafeRunnable whose task also clears the log files through LogFileWriter.
 */
class InvokeETaskSecond extends SafeRunnable {
  @Override
  public void runTask() {
      LogFileWriter.clearLogFiles();
  }
}
