/*
 * Lazy holder: the JVM builds the single ConfigManager the first time INSTANCE is read.
 */
package cn.jiguang.location2;

final class ConfigManager$InstanceHolder {
  static final ConfigManager INSTANCE = new ConfigManager();
}
