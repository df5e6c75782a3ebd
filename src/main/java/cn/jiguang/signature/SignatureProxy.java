/*
 * Client-side binder proxy that asks a remote service for a token. It sends the app's package
 * name, a hex digest of its first signing certificate and a restored key string. Strings restored
 * in the constructor fix the interface descriptor and key used by every call. getToken drives the
 * flow: it computes or reuses the cached digest, then performs one transaction with code 1 and
 * reads back one string.
 */
package cn.jiguang.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.PackageInfoHelper;

import java.security.MessageDigest;

public class SignatureProxy
        implements IInterface
{
    private String appKey;
    private IBinder binder;
    private String descriptor;
    private String secret;
    private String signHash;
    private String token;

    public SignatureProxy(IBinder ibinder)
    {
        binder = ibinder;
        appKey = SessionHelper.restoreString(StringDecoder._se_v1("").intern());
        token = SessionHelper.restoreString(StringDecoder._se_v1("").intern());
        secret = SessionHelper.restoreString(StringDecoder._se_v1("").intern());
        descriptor = SessionHelper.restoreString(StringDecoder._se_v1("").intern());
    }

    /**
     * Parcel contents are positional, so the descriptor and the three strings must be written in
     * this order. Any failure, including a remote exception raised by readException, is logged and
     * yields the empty string.
     */
    private String queryRemote(String s, String s1, String s2)
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken(descriptor);
            parcel.writeString(s);
            parcel.writeString(s1);
            parcel.writeString(s2);
            binder.transact(1, parcel, parcel1, 0);
            parcel1.readException();
            s = parcel1.readString();
            return s;
        }
        catch (Throwable throwable) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + throwable.getMessage());
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
        return "";
    }

    private String getSignatureHash(Context context)
    {
        String s;
        Signature[] signatures;
        // The digest is computed once and cached. While the cache is null or empty, it is
        // recomputed on each call.
        if(!TextUtils.isEmpty(signHash)) {
            return signHash;
        }

        // 64 equals PackageManager.GET_SIGNATURES, the flag that fills packageinfo.signatures.
        PackageInfo packageinfo = PackageInfoHelper.getOwnPackageInfo(context, 64);
        s = StringDecoder._se_v1("").intern();
        if(packageinfo == null) {
            Logger2.warn(s, StringDecoder._se_v1("").intern());
            return signHash;
        }

        signatures = packageinfo.signatures;
        // Only the first signature is hashed. With no signatures, signHash stays unchanged.
        if(signatures != null && signatures.length > 0) {
            byte res[] = signatures[0].toByteArray();
            try{
                MessageDigest messagedigest = MessageDigest.getInstance(CryptoUtils.encodedStringTwo);
                if (messagedigest != null) {
                    byte[] dres = messagedigest.digest(res);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int n=0, length= dres.length; n<length; ++n) {
                        // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the
                        // last two. For example, byte 0x0A becomes 0x10A, "10a", then "0a".
                        stringBuilder.append(Integer.toHexString(dres[n] & 0xFF | 0x100).substring(1, 3));
                    }
                    signHash = stringBuilder.toString();
                }
            }catch (Throwable throwable) {
                StringHelper.logThrowable(throwable, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), s);
            }
        }

        return signHash;
    }

    public IBinder asBinder()
    {
        // Returns null rather than the wrapped binder.
        return null;
    }

    public String getToken(Context context)
    {
        // A null context returns the empty string without any transaction.
        if (context == null) {
            return "";
        }
        else {
            return queryRemote(context.getPackageName(), getSignatureHash(context), appKey);
        }
    }
}
