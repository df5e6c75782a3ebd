/*
 * Inflates a GZIP byte array into a caller's stream in 1024-byte chunks; any failure is logged,
 * not thrown, and bytes already written stay in the output.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/*----
   GZIP 解压工具
 ----*/

public final class GzipUtils2 {

    public static void decompressTo(byte[] data, OutputStream out) {
        GZIPInputStream gzin = null;
        try {
            gzin = new GZIPInputStream(new ByteArrayInputStream(data));
            int len;
            int size = 1024;
            byte[] buf = new byte[size];
            while ((len = gzin.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Throwable e) {
            UmLog.error(Hbec65465._se_v1("").intern(), e.getMessage());
        } finally {
            // Only the GZIP stream is closed here; the output stream stays open and belongs to the
            // caller.
            IoUtils.closeQuietly(gzin);
        }
    }

}
