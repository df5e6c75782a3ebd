/*
 * A single initialization hook that implementing managers must provide.
 */
package com.umeng.message.proguard;

public interface ManagerInterface {
    void initialize();
}
