/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.jiguang.location2;

class ConfigManager$1 {
}
