package com.gardatec.android.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    public void startActivity(java.lang.String s, java.lang.String s1, Bundle bundle)
            throws RemoteException;

    static abstract class Stub extends Binder implements IRemoteServiceCallback {

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException {
            boolean rVal;
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.gardatec.android.service.IRemoteServiceCallback");
                rVal = true;
                break;

            case 1:
                data.enforceInterface("com.gardatec.android.service.IRemoteServiceCallback");
                String s = data.readString();
                String s1 = data.readString();
                Bundle bundle;
                if (data.readInt() != 0)
                    bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                else
                    bundle = null;
                startActivity(s, s1, bundle);
                reply.writeNoException();
                rVal = true;
                break;

            default:
                rVal = super.onTransact(code, data, reply, flags);
                break;
            }
            return rVal;
        }

        public Stub() {
            attachInterface(this, "com.gardatec.android.service.IRemoteServiceCallback");
        }

        public static IRemoteServiceCallback asInterface(IBinder binder) {
            IRemoteServiceCallback rVal;
            if (binder == null) {
                rVal = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.gardatec.android.service.IRemoteServiceCallback");
                if (local != null && local instanceof IRemoteServiceCallback)
                    rVal = (IRemoteServiceCallback) local;
                else
                    rVal = new Proxy2(binder);
            }
            return rVal;
        }

        static final class Proxy2 implements IRemoteServiceCallback {

            public final IBinder asBinder() {
                return remote;
            }

            public final void startActivity(String s, String s1, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.gardatec.android.service.IRemoteServiceCallback");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder remote;

            Proxy2(IBinder remote2) {
                remote = remote2;
            }
        }

    }

}
