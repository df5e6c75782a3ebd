/*
 * Implements FileFilter by first applying an optional file-only or directory-only check, then an
 * optional name test whose kind is chosen by matchMode.
 */
package cn.jiguang.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public class EntryFilter implements FileFilter {
    public static final EntryFilter FILES_ONLY = new EntryFilter(true, false);
    public static final EntryFilter DIRECTORIES_ONLY = new EntryFilter(false, true);
    private final boolean filesOnly;
    private final boolean dirsOnly;
    private final String name;
    /**
     * Once a name is set, any mode outside 1–4 rejects every entry; with no name the mode is
     * ignored.
     */
    private final int matchMode; // 0: 不匹配, 1: 前缀匹配, 2: 后缀匹配, 3: 完全匹配, 4: 包含匹配

    public EntryFilter(boolean filesOnly, boolean dirsOnly) {
        this.filesOnly = filesOnly;
        this.dirsOnly = dirsOnly;
        this.name = null;
        this.matchMode = 0;
    }

    public EntryFilter(boolean filesOnly, boolean dirsOnly, String name, int matchMode) {
        this.name = name;
        this.matchMode = matchMode;
        this.filesOnly = filesOnly;
        this.dirsOnly = dirsOnly;
    }

    public static EntryFilter exactName(String name) {
        // Because dirsOnly is true, this accepts only directories whose name equals the given one
        // exactly.
        return new EntryFilter(false, true, name, 3);
    }

    @Override
    public boolean accept(File file) {
        // Setting both flags would require an entry to be a file and a directory at once, so
        // nothing would pass.
        if (filesOnly && !file.isFile()) return false;
        if (dirsOnly && !file.isDirectory()) return false;
        // A null or empty name accepts whatever passed the type checks, e.g. FILES_ONLY accepts
        // any regular file.
        if (TextUtils.isEmpty(name)) return true;
        switch (matchMode) {
            case 1:
                return file.getName().startsWith(name);
            case 2:
                return file.getName().endsWith(name);
            case 3:
                return file.getName().equals(name);
            case 4:
                return file.getName().contains(name);
            default:
                return false;
        }
    }
}
