/*
 * Starts cache trimming by wrapping the file in a CacheTrimTask for
 * ThreadPoolUtils.runOffMainThread.
 */
package com.umeng.message.proguard;

import java.io.File;

final class CacheTrimmer {

    static void trim(File file) {
        ThreadPoolUtils.runOffMainThread(new CacheTrimTask(file));
    }
}
