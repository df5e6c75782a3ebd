/*
 * Carries one call, onAction(method, arg, extras), across a binder. A caller gets an IDataShare
 * from asInterface, which hands back the local object when the binder lives in the same process
 * and otherwise wraps the binder in Proxy. Proxy writes the interface token, the two strings, then
 * a 1 or 0 flag and the bundle, and waits on transact for the reply. Stub.onTransact reads these
 * in the same order and calls the subclass's onAction. The write order in Proxy and the read order
 * in onTransact must stay matched, or each value is read from the wrong place.
 */
package cn.jiguang.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the core's service (cn.jpush.android.service.DataShare): the app's process hands
 * queued actions to the service process through it. Written as aidl would generate it.
 */
public interface IDataShare extends IInterface {

    void onAction(String method, String arg, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IDataShare {
        /**
         * Proxy writes this token and onTransact checks it with enforceInterface, so both ends
         * must use the same string.
         */
        private static final String DESCRIPTOR = "cn.jiguang.android.IDataShare";
        /**
         * The first user transaction code; a second method would take the next value.
         */
        static final int TRANSACTION_onAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it and asInterface skips the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataShare asInterface(IBinder binder) {
            // A null binder gives a null interface, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDataShare) {
                return (IDataShare) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onAction) {
                data.enforceInterface(DESCRIPTOR);
                String method = data.readString();
                String arg = data.readString();
                // The flag tells whether a bundle follows: 0 gives null, so a null extras stays
                // null across the call.
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onAction(method, arg, extras);
                reply.writeNoException();
                return true;
            }
            // Answers a query for the interface name with DESCRIPTOR.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataShare {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAction(String method, String arg, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(arg);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that waits for the reply; readException
                    // then rethrows an exception that the other side wrote.
                    remote.transact(TRANSACTION_onAction, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
