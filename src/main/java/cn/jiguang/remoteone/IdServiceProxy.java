package cn.jiguang.remoteone;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.crypto.CryptoHelper;
import cn.jiguang.filelog.Logger2;

/**
 * Binder proxy that reads a single string from a remote service (transaction code 3).
 */
public class IdServiceProxy implements IInterface {
    private IBinder remote;
    
    private String descriptor = "";

    public IdServiceProxy(IBinder binder) {
        this.remote = binder;
        this.descriptor = CryptoHelper.xorDecrypt(StringDecoder._se_v1("").intern());
    }

   public String fetchString() {
        Parcel dataOut = Parcel.obtain();
        Parcel dataIn = Parcel.obtain();
        String value = "";
        
        try {
            dataOut.writeInterfaceToken(descriptor);
            remote.transact(3, dataOut, dataIn, 0);
            dataIn.readException();
            value = dataIn.readString();
        } catch (Throwable e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), 
                        StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            dataIn.recycle();
            dataOut.recycle();
        }
        return value;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
