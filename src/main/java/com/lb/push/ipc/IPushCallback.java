/*
 * Channel from the push service back to a client: a Binder interface with the single call
 * onPushReceived, which carries the JSON string and a show-type int. The client subclasses Stub
 * and hands it to the service through registerCallback. The service side calls the Proxy, which
 * writes the token, string and int and transacts. onTransact reads them in the same order and
 * calls the client's method.
 */
package com.lb.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushCallback extends IInterface {
    abstract class Stub extends Binder implements IPushCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IPushCallback interface,
         * generating a proxy if needed.
         */
        public static IPushCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the local Stub when the callback lives in this process, so pushes are then
            // direct calls with no parcel.
            IInterface iface = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IPushCallback) {
                return (IPushCallback) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        private static final int TRANSACTION_onPushReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_onPushReceived: {
                data.enforceInterface(DESCRIPTOR);
                String strJson = data.readString();
                // The int is read after the string because the proxy writes them in that order.
                int nShowType = data.readInt();

                onPushReceived(strJson, nShowType);

                reply.writeNoException();
                return true;
            }

            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushCallback {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

    		@Override
    		public void onPushReceived(String strJson, int nShowType)
    				throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strJson);
                    _data.writeInt(nShowType);

    				// Flags 0 blocks the calling thread until the client's onPushReceived returns,
    				// and readException rethrows any exception the client reported.
    				remote.transact(TRANSACTION_onPushReceived, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}
        }

        private static final String DESCRIPTOR = "com.lb.lbpushapp.IPushCallback";

    }
    
    /*
     * 收到推送消息
     */
    public void onPushReceived(final String strJson, int nShowType) throws RemoteException;
}
