/*
 * Binder interface with two one-string calls, trackEvent and trackPage, written in the usual stub
 * and proxy shape. Callers get an ITrackerManager from asInterface: in the same process that is
 * the Stub itself, otherwise a Proxy that writes the descriptor token and the string into a Parcel
 * and transacts. On the receiving side onTransact checks the token, reads the string and calls the
 * matching abstract method. Both sides must agree on the descriptor and the transaction codes, or
 * calls between them fail or reach the wrong method.
 */
package com.a.track.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrackerManager extends IInterface {

    public static abstract class Stub extends Binder implements ITrackerManager {
        
        private static class Proxy implements ITrackerManager {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void trackEvent(String args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(args);
                    // Flags 0 makes this a blocking call; readException rethrows an exception the
                    // remote side reported in its reply.
                    remote.transact(TRANSACTION_trackEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
            
            public void trackPage(String args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(args);
                    remote.transact(TRANSACTION_trackPage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        
        private static final String DESCRIPTOR = "com.RMS.service.ITrackerManager";
        private static final int TRANSACTION_trackEvent = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes are positional: trackEvent is the first call code and trackPage the next, and
         * onTransact switches on the same pair.
         */
        private static final int TRANSACTION_trackPage = IBinder.FIRST_CALL_TRANSACTION + 1;
        
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        public static ITrackerManager asInterface(IBinder obj) {
            if (obj == null) return null;
            // queryLocalInterface returns non-null only for a local object attached under this
            // descriptor, so no parcel work is done within one process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ITrackerManager) {
                return (ITrackerManager) iin;
            }
            return new ITrackerManager.Stub.Proxy(obj);
        }
        
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_trackEvent: {
                    // enforceInterface throws SecurityException when the token does not match the
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = null;
                    _arg0 = data.readString();
                    trackEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_trackPage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = null;
                    _arg0 = data.readString();
                    trackPage(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
    }
    
    public void trackEvent(String args) throws RemoteException;

    public void trackPage(String args) throws RemoteException;
    
}
