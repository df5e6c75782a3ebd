package cn.jiguang.remotethree;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.crypto.CryptoHelper;
import cn.jiguang.filelog.Logger2;

/**
 * Binder proxy that reads a single string from a remote service (transaction code 1).
 */
public class TokenServiceProxy implements IInterface {
    private IBinder remote;
    
    private String descriptor;

    public TokenServiceProxy(IBinder binder) {
        this.remote = binder;
        this.descriptor = CryptoHelper.xorDecrypt(StringDecoder._se_v1("").intern());
    }

    @Override
    public IBinder asBinder() {
        return null;
    }


    public String fetchString() {
        String result = "";
        Parcel dataToSend = Parcel.obtain();
        Parcel dataToReceive = Parcel.obtain();

        try {
            dataToSend.writeInterfaceToken(descriptor);
            remote.transact(1, dataToSend, dataToReceive, 0);
            dataToReceive.readException();
            result = dataToReceive.readString();
        } catch (Exception e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), 
                        StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            dataToReceive.recycle();
            dataToSend.recycle();
        }
        return result;
    }
}
