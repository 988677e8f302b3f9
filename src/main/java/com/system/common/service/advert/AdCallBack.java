/*
 * Defines a Binder callback with two one-way notifications, each carrying two strings, that can
 * cross process boundaries. AdCallBackStub is the receiving side: a concrete subclass implements
 * both methods, and onTransact unpacks each incoming transaction and dispatches it to them.
 * AdCallBackProxy is the sending side: it writes the interface token and both strings into a
 * Parcel and makes a blocking transact call on the remote binder. asInterface picks between the
 * two, and both sides must agree on the descriptor, the transaction codes and the order of the
 * strings.
 */
package com.system.common.service.advert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdCallBack extends IInterface {
   void onSuccessed(String adId, String descriptor) throws RemoteException;

   void onFailed(String adId, String error) throws RemoteException;

   abstract class AdCallBackStub extends Binder implements AdCallBack {
      /**
       * The proxy writes this as the interface token and the stub checks it with enforceInterface,
       * so the two strings must match exactly.
       */
      private static final String DESCRIPTOR = "com.system.common.service.aidl.IAdCallBack";
      static final int TRANSACTION_onSuccessed = 1;
      static final int TRANSACTION_onFailed = 2;

      public AdCallBackStub() {
         attachInterface(this, DESCRIPTOR);
      }

      public static AdCallBack asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         // A binder in the same process returns the object attached in the constructor, so calls
         // skip marshalling; a remote binder yields null here and is wrapped in a proxy.
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         return iin instanceof AdCallBack ?
                 (AdCallBack) iin :
                 new AdCallBackProxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902: {
               reply.writeString(DESCRIPTOR);
               return true;
            }

            case TRANSACTION_onSuccessed: {
               data.enforceInterface(DESCRIPTOR);
               // Java evaluates arguments left to right, so the first string read becomes adId,
               // matching the order the proxy writes them.
               this.onSuccessed(data.readString(), data.readString());
               reply.writeNoException();
               return true;
            }

            case TRANSACTION_onFailed: {
               data.enforceInterface(DESCRIPTOR);
               this.onFailed(data.readString(), data.readString());
               reply.writeNoException();
               return true;
            }

            default: {
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class AdCallBackProxy implements AdCallBack {
         private IBinder remote;

         AdCallBackProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void onSuccessed(String adId, String descriptor) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(adId);
               data.writeString(descriptor);
               // Flag 0 makes this a two-way call that blocks until the stub replies;
               // readException then rethrows any exception the stub recorded.
               this.remote.transact(AdCallBackStub.TRANSACTION_onSuccessed, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onFailed(String adId, String error) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(adId);
               data.writeString(error);
               this.remote.transact(AdCallBackStub.TRANSACTION_onFailed, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
