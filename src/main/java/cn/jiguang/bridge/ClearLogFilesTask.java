package cn.jiguang.bridge;

import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.LogFileWriter;

class ClearLogFilesTask extends SafeRunnable {
  @Override
  public void runTask() {
      LogFileWriter.clearLogFiles();
  }
}
