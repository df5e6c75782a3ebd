/*
 * Uploads a file's whole contents as the body of one HTTP request and reports whether the server
 * answered with status 200. The file is read fully into memory, the request is configured, and it
 * is sent through HttpUtils. A non-200 response body is passed to ReportSender and logged. Any
 * throwable is logged and yields false.
 */
package cn.jiguang.crypto;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.filelog.ReportSender;
import cn.jiguang.util.IoUtils;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUploader {

    public static boolean upload(Context context, String url, File file) {
        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + file.getName());
        RandomAccessFile randomAccessFile = null;
        boolean success = false;
        try {
            // The body array is sized to the file length so that the whole file goes out in one
            // request.
            byte[] body = new byte[(int)file.length()];
            randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            randomAccessFile.read(body);
            HttpRequest httpRequest = new HttpRequest(url);
            httpRequest.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            httpRequest.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            httpRequest.setUseCaches(false);
            httpRequest.setHaveRspData(true);
            httpRequest.setDoInPut(true);
            httpRequest.setDoOutPut(true);
            httpRequest.setBody(body);
            HttpResponse httpResponse = HttpUtils.httpResponse(context, httpRequest, false, true);
            int resCode = httpResponse.getResponseCode();
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + resCode + StringDecoder._se_v1("").intern() + httpResponse.toString());
            // Only exactly 200 counts as success, so a 201 or 204 takes the failure branch.
            if (resCode == 200) {
                success = true;
            } else {
                String result = httpResponse.getResponseBody();
                ReportSender.launchAppWithExtras(context, false, "", result);
                Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + result);
            }
        } catch (Throwable ex) {
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + ex.getMessage());
        } finally {
            // Runs on both success and failure, so the file handle opened above is released either
            // way.
            IoUtils.closeQuietly(randomAccessFile);
        }
        return success;
    }

}
