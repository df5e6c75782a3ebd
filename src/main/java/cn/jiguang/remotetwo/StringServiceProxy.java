package cn.jiguang.remotetwo;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.crypto.CryptoHelper;
import cn.jiguang.filelog.Logger2;

/**
 * Binder proxy that reads a single string from a remote service (transaction code 1).
 */
public class StringServiceProxy implements IInterface{


    private String descriptor = "";
    
    private IBinder remote ;


    public StringServiceProxy(IBinder binder) {
        remote = binder;
        descriptor = CryptoHelper.xorDecrypt(StringDecoder._se_v1("").intern());
    }

    @Override
    public IBinder asBinder() {


        return null;
    }

   public String fetchString() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String s = "";
        try {
            data.writeInterfaceToken(descriptor);
            
            remote.transact(1, data, reply, 0);
            reply.readException();
            s = reply.readString();
        } catch(Throwable e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), 
                        StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return s;
    }
}
