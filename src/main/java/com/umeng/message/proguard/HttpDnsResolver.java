/*
 * Resolves a host name to an IP address through the Alibaba HTTPDNS service for the given account,
 * polling the asynchronous lookup until it returns an address. Expired addresses are accepted and
 * lookups use HTTPS. The host, the result and the elapsed time are logged in finally, so they are
 * recorded even when the lookup throws, and null comes back when no address arrived.
 */
package com.umeng.message.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.Hbec65465;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.umeng.message.common.UPLog;

public final class HttpDnsResolver
{
    public static String resolveIp(String s, String s1)
    {
        String s2 = Hbec65465._se_v1("").intern();
        String s3 = Hbec65465._se_v1("").intern();
        String s4 = Hbec65465._se_v1("").intern();
        String s5 = Hbec65465._se_v1("").intern();
        // elapsedRealtime is monotonic, so the duration logged in finally is not skewed by
        // wall-clock changes.
        long l = SystemClock.elapsedRealtime();
        String ip = null;
        try
        {
            HttpDnsService httpdnsservice = HttpDns.getService(AppContext.getApplication(), s);
            httpdnsservice.setExpiredIPEnabled(true);
            httpdnsservice.setHTTPSRequestEnabled(true);
            int i = 0;
            // Polls the asynchronous lookup up to five times, half a second apart.
            do
            {
                ip = httpdnsservice.getIpByHostAsync(s1);
                if(ip != null)
                    break;
                // After the fifth empty result the loop still sleeps once before ending, so a miss
                // costs about 2.5 seconds; an interrupt here lands in the catch with ip still
                // null.
                Thread.sleep(500L);
                i++;
            } while(i < 5);
        }
        catch(Throwable throwable)
        {
            UPLog.i(s5, Hbec65465._se_v1("").intern(), throwable.getMessage());
        }
        finally
        {
            UPLog.i(s5, s4, s1, s3, ip, s2, SystemClock.elapsedRealtime() - l);
        }
        return ip;
    }
}
