/*
 * Decides whether the device looks rooted using three checks in a fixed order: a marker in the
 * build tags, whether any path in a list of su file paths exists, and whether a shell command
 * started through ShellRunner prints any output. isRooted short-circuits, so the file scan runs
 * only when the tags check fails, and the command runs only when both earlier checks fail. A check
 * that hits an exception logs it and counts as not rooted.
 */
package cn.jiguang.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.device3.ShellRunner;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.ByteUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

///
/// 根据 tags、su 文件、su 命令三种方式判断是否存在 root
///
public final class RootDetector {
    private static final Charset charset = Charset.forName(Hbec65465._se_v1("").intern());
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final Context context;
    private final String[] suFilePaths;
    private final String[] suCommandPaths;
    private final Runtime runtime;

    /**
     * Package-private constructor that takes the path lists and Runtime directly; the public
     * constructor fills them with fixed lists and the process Runtime.
     */
    RootDetector(Context context, String[] suFilePaths, String[] suCommandPaths, Runtime runtime) {
        this.context = context;
        this.suFilePaths = suFilePaths;
        this.suCommandPaths = suCommandPaths;
        this.runtime = runtime;
    }

    public RootDetector(final Context context) {
        this(context,
            new String[]{Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()},
            new String[]{Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern()},
            Runtime.getRuntime());
    }

    /**
     * True only when Build.TAGS is non-null and contains a fixed marker substring.
     */
    private boolean checkBuildTags() {
        String tags = Build.TAGS;
        return tags != null && tags.contains(Hbec65465._se_v1("").intern());
    }

    /**
     * Returns true at the first path that exists; an empty path list yields false.
     */
    private boolean checkSuFiles() {
        for (String suFile : suFilePaths) {
            try {
                if (new File(suFile).exists()) {
                    return true;
                }
            } catch (RuntimeException re) {
                String message = String.format(Hbec65465._se_v1("").intern(), suFile);
                Logger2.warn(Hbec65465._se_v1("").intern(), message);
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkSuCommand() {
        String TAG = Hbec65465._se_v1("").intern();
        String[] commandArg = new String[]{ByteUtils.decodeString(EMPTY_BYTES), Hbec65465._se_v1("").intern()};
        Process process = null;
        try {
            process = ShellRunner.execReflective(commandArg);
            // A null process means the command could not be started, which counts as not rooted.
            if (process == null) {
                return false;
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            try {
                // One line of output is enough to count as rooted; a stream that closes without
                // output gives null, and the check returns false.
                String line = in.readLine();
                return line != null;
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + ex.getMessage());
        } catch (Exception ex) {
            Logger2.warn(TAG, Hbec65465._se_v1("").intern() + ex.getMessage());
        } finally {
            // Runs in finally, so the child process is destroyed whether the check returns, fails
            // or throws.
            if (process != null) {
                process.destroy();
            }
        }

        return false;
    }

    public boolean isRooted() {
        // The cheap tags check goes first, and the process launch goes last, so it is avoided
        // whenever an earlier check already answers true.
        return checkBuildTags() || checkSuFiles() || checkSuCommand();
    }
}
