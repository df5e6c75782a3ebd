/*
 * Filename filter used when rescanning the crash cache directory; it accepts a file only when its
 * name ends with one fixed suffix.
 */
package cn.jiguang.config2;

import apkmanager.stringen.v1.Hbec65465;

import java.io.File;
import java.io.FilenameFilter;

class CrashHandler$2$1 implements FilenameFilter {
    final CrashHandler$2 owner;

    CrashHandler$2$1(CrashHandler$2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file, String name) {
        return name.endsWith(Hbec65465._se_v1("").intern());
    }
}
