/*
 * Declares no methods, so it only marks a type and needs no implementation.
 */
package com.umeng.message.proguard;

public interface ModuleInterface {
}
