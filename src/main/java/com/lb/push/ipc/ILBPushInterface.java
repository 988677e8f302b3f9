/*
 * Binder interface between an app and the push service, with eight calls: start and stop, an
 * enabled flag, alias and token strings, registering and unregistering an IPushCallback per
 * package, and scheduling keep-alive. asInterface returns the Stub itself for a binder in this
 * process and a Proxy otherwise. Each Proxy method writes the descriptor token and its arguments
 * into a Parcel, transacts with a fixed code and reads back any exception, plus an int for
 * isEnabled. Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * abstract method, so the order and the codes must match on both sides.
 */
package com.lb.push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILBPushInterface extends IInterface {

    abstract class Stub extends Binder implements ILBPushInterface {
        public Stub() {
            // attachInterface records this object under the descriptor, so queryLocalInterface
            // finds it and asInterface skips the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an ILBPushInterface interface,
         * generating a proxy if needed.
         */
        public static ILBPushInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process returns null here and is wrapped in a Proxy.
            IInterface iface = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof ILBPushInterface) {
                return (ILBPushInterface) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are offsets 0 to 7 from FIRST_CALL_TRANSACTION and need not follow the method
         * order in the interface. Both sides of a connection must use the same table; if an offset
         * is reassigned, a peer built with the old table runs a different method.
         */
        private static final int TRANSACTION_isEnabled           = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_registerCallback    = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_unregisterCallback  = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_setToken            = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_start               = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_setAlias            = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_stop                = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_scheduleKeepAlive   = (IBinder.FIRST_CALL_TRANSACTION + 7);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // A descriptor query is answered without a token check.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_start: {
                // enforceInterface throws SecurityException before the method runs when the
                // caller's token is not this descriptor.
                data.enforceInterface(DESCRIPTOR);

                start();

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);

                stop();

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isEnabled: {
                data.enforceInterface(DESCRIPTOR);

                boolean result = isEnabled();
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false; the proxy treats any
                // nonzero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }

            case TRANSACTION_setAlias: {
                data.enforceInterface(DESCRIPTOR);
                String strAlias = data.readString();

                setAlias(strAlias);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setToken: {
                data.enforceInterface(DESCRIPTOR);
                String strToken = data.readString();

                setToken(strToken);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);

                String pkgname = data.readString();

    			// The callback arrives as a binder. asInterface gives the caller's own Stub when
    			// both ends share a process and a Proxy back to the caller otherwise; a null
    			// binder gives a null callback.
    			IPushCallback cb = IPushCallback.Stub.asInterface(data
    					.readStrongBinder());

                registerCallback(pkgname, cb);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);

                String pkgname = data.readString();

    			// Across processes this yields a new Proxy each time, so the callback object here
    			// is not the one registerCallback received, even from the same caller.
    			IPushCallback cb = IPushCallback.Stub.asInterface(data
    					.readStrongBinder());

                unregisterCallback(pkgname, cb);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_scheduleKeepAlive: {
                data.enforceInterface(DESCRIPTOR);
                String pkgname = data.readString();
                // Reads mirror the proxy's write order: string, long, then the boolean as an int.
                long interval = data.readLong();
                boolean service = data.readInt()!=0;

                scheduleKeepAlive(pkgname, interval, service);

                reply.writeNoException();
                return true;
            }
            }
            // Codes outside 0 to 7 go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILBPushInterface {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

    		@Override
    		public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 makes this a blocking two-way call, so the caller waits until the
                    // service's start returns.
                    remote.transact(TRANSACTION_start, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
    		}

    		@Override
    		public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(TRANSACTION_stop, _data, _reply, 0);

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
    		}

    		@Override
    		public boolean isEnabled() throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);

    				remote.transact(TRANSACTION_isEnabled, _data, _reply, 0);

    				// readException must come before readInt, because the reply starts with the
    				// exception header written by writeNoException.
    				_reply.readException();
    				return _reply.readInt() != 0;
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}

    		@Override
    		public void setAlias(String strAlias) throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
    				_data.writeString(strAlias);

    				remote.transact(TRANSACTION_setAlias, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}

    		@Override
    		public void setToken(String strToken) throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
    				_data.writeString(strToken);

    				remote.transact(TRANSACTION_setToken, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}

    		@Override
    		public void registerCallback(String pkgname, IPushCallback cb)
    				throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);

    				remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}

    		@Override
    		public void unregisterCallback(String pkgname, IPushCallback cb)
    				throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);

    				remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}
    		
    		@Override
    		public void scheduleKeepAlive(String pkgname, long interval,
    				boolean service) throws RemoteException {
    			Parcel _data = Parcel.obtain();
    			Parcel _reply = Parcel.obtain();

    			try {
    				_data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgname);
                    _data.writeLong(interval);
                    // Example: service true is written as 1, and the stub reads 1 != 0 back as
                    // true.
                    _data.writeInt(service ? 1 : 0);

    				remote.transact(TRANSACTION_scheduleKeepAlive, _data, _reply, 0);

    				_reply.readException();
    			} finally {
    				_reply.recycle();
    				_data.recycle();
    			}
    		}
        }

        /**
         * Both ends must use this exact string; a mismatch makes enforceInterface reject every
         * call and stops asInterface from finding local objects.
         */
        private static final String DESCRIPTOR = "com.lb.lbpushapp.ILBPushInterface";

    }
    
    public boolean isEnabled() throws RemoteException;

    public void start() throws RemoteException;

    public void stop() throws RemoteException;

    public void setAlias(String strAlias) throws RemoteException;

    public void setToken(String strToken) throws RemoteException;

    /*
     * 注册客户端
     *
     * pkgname： 包名
     * cb： 回调接口
     */
    public void registerCallback(String pkgname, IPushCallback cb) throws RemoteException;

    /*
     * 反注册客户端
     *
     * pkgname： 包名
     * cb： 回调接口
     */
    public void unregisterCallback(String pkgname, IPushCallback cb) throws RemoteException;

    /**
     * interval is passed through as a long; the shown code puts no unit or range on it.
     */
    public void scheduleKeepAlive(String pkgname, long interval, boolean service) throws RemoteException;

}
