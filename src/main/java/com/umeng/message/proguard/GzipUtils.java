/*
 * Gzip compression and decompression between a byte array and a caller's OutputStream. Failures
 * are logged through UPLog and never thrown, so the output may be partial.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.common.UPLog;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    public static void gzipCompress(byte[] input, OutputStream output) {
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(output);
            gos.write(input);
        } catch (Throwable e) {
            UPLog.e(Hbec65465._se_v1("").intern(), e.getMessage());
        } finally {
            // Closing the gzip stream is what writes its trailer. Closing a GZIPOutputStream also
            // closes the caller's output stream.
            CommonUtils.closeQuietly(gos);
        }
    }

    public static void gzipDecompress(byte[] input, OutputStream output) {
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(new ByteArrayInputStream(input));
            // Copies in chunks of at most 1024 bytes until read returns -1; the caller's stream is
            // left open.
            byte[] buf = new byte[1024];
            while (true) {
                int l = gis.read(buf);
                if (l == -1) {
                    break;
                }
                output.write(buf, 0, l);
            }
        } catch (Throwable e) {
            UPLog.e(Hbec65465._se_v1("").intern(), e.getMessage());
        } finally {
            CommonUtils.closeQuietly(gis);
        }
    }
}
