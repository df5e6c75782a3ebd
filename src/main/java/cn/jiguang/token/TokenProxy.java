/*
 * Binder proxy that reads one string from a remote service, sending only the interface descriptor
 * in transaction code 1.
 */
package cn.jiguang.token;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.SessionHelper;

public class TokenProxy
        implements IInterface
{
    private IBinder binder;
    private String descriptor;

    public TokenProxy(IBinder ibinder)
    {
        binder = ibinder;
        descriptor = SessionHelper.restoreString(StringDecoder._se_v1("").intern());
    }

    public IBinder asBinder()
    {
        return null;
    }

    /**
     * A null context returns the empty string; otherwise the context is not used. On any
     * transaction failure the error is logged and the initial empty string is returned. A null
     * reply string is passed through as is.
     */
    public String fetchRemoteId(Context context)
    {
        if(context == null) {
            return "";
        }

        String s="";
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(descriptor);
            binder.transact(1, parcel, parcel1, 0);
            parcel1.readException();
            s = parcel1.readString();
        }catch (Throwable throwable) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + throwable.getMessage());
        }finally {
            // Both parcels are recycled whether or not the transaction succeeded.
            parcel1.recycle();
            parcel.recycle();
        }
        return s;
    }
}
