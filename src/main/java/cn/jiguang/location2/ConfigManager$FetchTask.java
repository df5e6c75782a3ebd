/*
 * Wraps a configuration fetch as a SafeRunnable, so that ConfigManager.scheduleRequest can hand it
 * to an executor. Running it calls fetchAndApply on the singleton, using the stored context.
 */
package cn.jiguang.location2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.executor.SafeRunnable;

class ConfigManager$FetchTask extends SafeRunnable {
  final ConfigManager configManager;
  private Context context;
  
  public ConfigManager$FetchTask(ConfigManager paramConfigManager, Context paramContext) {
    this.configManager = paramConfigManager;
    this.taskName = StringDecoder._se_v1("").intern();
    this.context = paramContext;
  }
  
  @Override
  public void runTask() {
    ConfigManager.getInstance().fetchAndApply(this.context);
  }
}
