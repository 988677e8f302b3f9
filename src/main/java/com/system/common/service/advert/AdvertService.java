/*
 * Defines the Binder contract of a service with sixteen calls: two pass an AdCallBack binder and
 * return a boolean, five return a String, one returns a Map, one sends an int and a Map, and the
 * rest take an id string, sometimes with an int, and return nothing. Callers get an AdvertService
 * from AdvertServiceStub.asInterface, which returns the local implementation in the same process
 * or else an AdvertServiceProxy that marshals each call into a Parcel and sends it under a
 * numbered transaction code. On the receiving side, onTransact checks the interface token, reads
 * the arguments in the order the proxy wrote them, calls the abstract method on the concrete
 * subclass and writes the reply. The codes 1 to 16 and each argument order make up the wire
 * protocol, so a change on one side must be mirrored on the other.
 */
package com.system.common.service.advert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface AdvertService extends IInterface {
   /**
    * The stub decodes the listener with AdCallBackStub.asInterface, so an implementation receives
    * either the caller's local AdCallBack or a proxy that calls back into the caller's process.
    */
   boolean registerCallback(AdCallBack callback) throws RemoteException;

   boolean unregisterCallback(AdCallBack callback) throws RemoteException;

   String getAdsByIds(List<String> positionIds, int limit) throws RemoteException;

   String getAds(List<String> positionIds) throws RemoteException;

   String fetchAdvert(String category) throws RemoteException;

   String getAdDetail(String adId) throws RemoteException;

   void reportClick(String adId) throws RemoteException;

   void removeAd(String adId) throws RemoteException;

   void setAdFlag(String adId, int flag) throws RemoteException;

   void cancelAd(String adId) throws RemoteException;

   void reportImpression(String adId) throws RemoteException;

   void setAdLimit(String adId, int limit) throws RemoteException;

   void setAdPriority(String adId, int priority) throws RemoteException;

   /**
    * The raw Map crosses processes through writeMap and readHashMap, so its keys and values must
    * be types Parcel can write.
    */
   Map getAdStats() throws RemoteException;

   String getAdvertData(int flag, String positionId, String moduleId) throws RemoteException;

   /**
    * The int goes on the wire before the map; the stub reads the map with readHashMap, so an
    * implementation receives a HashMap.
    */
   void putAdParams(int extra, Map params) throws RemoteException;

   abstract class AdvertServiceStub extends Binder implements AdvertService {
      public AdvertServiceStub() {
         // The descriptor literal is repeated in every call below and must stay identical on both
         // sides, or enforceInterface throws SecurityException.
         attachInterface(this, "com.system.common.service.aidl.IAdvertService");
      }

      public static AdvertService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         // Returns the attached local object within the same process, which avoids marshalling;
         // otherwise it wraps the binder in a proxy.
         IInterface iin = obj.queryLocalInterface("com.system.common.service.aidl.IAdvertService");
         return iin instanceof AdvertService ?
                 (AdvertService) iin :
                 new AdvertServiceProxy(obj);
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
               reply.writeString("com.system.common.service.aidl.IAdvertService");
               return true;
            }

            case 1: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // readStrongBinder returns the binder the proxy wrote; a callback sent as null
               // arrives as null, and asInterface passes it on as null.
               boolean _result = this.registerCallback(AdCallBack.AdCallBackStub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any nonzero
               // value as true.
               reply.writeInt(_result ? 1 : 0);
               return true;
            }

            case 2: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               boolean _result1 = this.unregisterCallback(AdCallBack.AdCallBackStub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               reply.writeInt(_result1 ? 1 : 0);
               return true;
            }

            case 3: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // The list is read before the int because the proxy writes it first; swapping the
               // reads would misparse the parcel.
               String _result2 = this.getAdsByIds(data.createStringArrayList(), data.readInt());
               reply.writeNoException();
               reply.writeString(_result2);
               return true;
            }

            case 4: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               String _result3 = this.getAds(data.createStringArrayList());
               reply.writeNoException();
               reply.writeString(_result3);
               return true;
            }

            case 5: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               String _result4 = this.fetchAdvert(data.readString());
               reply.writeNoException();
               reply.writeString(_result4);
               return true;
            }

            case 6: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               String _result5 = this.getAdDetail(data.readString());
               reply.writeNoException();
               reply.writeString(_result5);
               return true;
            }

            case 7: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // Void calls still answer with writeNoException so the blocking proxy can return
               // normally.
               this.reportClick(data.readString());
               reply.writeNoException();
               return true;
            }

            case 8: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               this.removeAd(data.readString());
               reply.writeNoException();
               return true;
            }

            case 9: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               this.setAdFlag(data.readString(), data.readInt());
               reply.writeNoException();
               return true;
            }

            case 10: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               this.cancelAd(data.readString());
               reply.writeNoException();
               return true;
            }

            case 11: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               this.reportImpression(data.readString());
               reply.writeNoException();
               return true;
            }

            case 12: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // Uses the same string-then-int layout as cases 9 and 13, matching the proxy's
               // write order.
               this.setAdLimit(data.readString(), data.readInt());
               reply.writeNoException();
               return true;
            }

            case 13: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               this.setAdPriority(data.readString(), data.readInt());
               reply.writeNoException();
               return true;
            }

            case 14: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               Map _result6 = this.getAdStats();
               reply.writeNoException();
               // Pairs with readHashMap in the proxy's getAdStats.
               reply.writeMap(_result6);
               return true;
            }

            case 15: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // Reads int, string, string, the order in which the proxy's getAdvertData writes
               // them.
               String _result7 = this.getAdvertData(data.readInt(), data.readString(), data.readString());
               reply.writeNoException();
               reply.writeString(_result7);
               return true;
            }

            case 16: {
               data.enforceInterface("com.system.common.service.aidl.IAdvertService");
               // readHashMap resolves any custom value classes with the class loader of the
               // concrete stub subclass.
               this.putAdParams(data.readInt(), data.readHashMap(this.getClass().getClassLoader()));
               reply.writeNoException();
               return true;
            }

            default: {
               // Codes not handled here go to Binder.onTransact, which serves its built-in codes
               // and returns false for unrecognised ones.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      /**
       * Client side, used when the service binder belongs to another process; it holds only the
       * remote binder, and each method obtains two Parcels, writes the token and arguments,
       * transacts, reads the exception and result, and recycles both Parcels.
       */
      private static class AdvertServiceProxy implements AdvertService {
         private IBinder remote;

         AdvertServiceProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            // Returns the remote binder rather than this, so passing the proxy on hands over the
            // original service binder.
            return this.remote;
         }

         @Override
         public boolean registerCallback(AdCallBack callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               // Sends the callback's own binder so the service can later call back into this
               // process through it; a null callback is sent as a null binder.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // Flag 0 makes this a blocking two-way call: the thread waits until the service's
               // onTransact has written the reply.
               this.remote.transact(1, data, reply, 0);
               // Rethrows an exception the service recorded in the reply; after writeNoException
               // on that side, the result follows in the parcel.
               reply.readException();
               _result = reply.readInt() != 0;
            } finally {
               // Recycling in finally returns both Parcels to the pool even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public boolean unregisterCallback(AdCallBack callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               _result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public String getAdsByIds(List<String> positionIds, int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               // The list goes before the limit, matching the read order of case 3.
               data.writeStringList(positionIds);
               data.writeInt(limit);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               // Returns whatever string the service wrote, including null if the service returned
               // null.
               _result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public String getAds(List<String> positionIds) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeStringList(positionIds);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
               _result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public String fetchAdvert(String category) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(category);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               _result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public String getAdDetail(String adId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               this.remote.transact(6, data, reply, 0);
               reply.readException();
               _result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public void reportClick(String adId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void removeAd(String adId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               this.remote.transact(8, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void setAdFlag(String adId, int flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               data.writeInt(flag);
               this.remote.transact(9, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void cancelAd(String adId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               this.remote.transact(10, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void reportImpression(String adId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               this.remote.transact(11, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void setAdLimit(String adId, int limit) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               data.writeInt(limit);
               this.remote.transact(12, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void setAdPriority(String adId, int priority) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeString(adId);
               data.writeInt(priority);
               // Code 13 must match case 13 in onTransact; reusing or renumbering a code would
               // route calls to the wrong method.
               this.remote.transact(13, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public Map getAdStats() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            Map _result;
            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               this.remote.transact(14, data, reply, 0);
               reply.readException();
               // Resolves value classes in the returned map with the proxy class's loader.
               _result = reply.readHashMap(this.getClass().getClassLoader());
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         @Override
         public String getAdvertData(int actionType, String positionId, String data) throws RemoteException {
            Parcel data1 = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data1.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               // The local is named data1 so it does not clash with the parameter named data;
               // values go on the wire as int, string, string.
               data1.writeInt(actionType);
               data1.writeString(positionId);
               data1.writeString(data);
               this.remote.transact(15, data1, reply, 0);
               reply.readException();
               _result = reply.readString();
            } finally {
               reply.recycle();
               data1.recycle();
            }

            return _result;
         }

         @Override
         public void putAdParams(int mark, Map params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.system.common.service.aidl.IAdvertService");
               data.writeInt(mark);
               // writeMap writes each entry through Parcel.writeValue, so every key and value must
               // be a type Parcel supports.
               data.writeMap(params);
               this.remote.transact(16, data, reply, 0);
               // Nothing is returned, but readException still surfaces failures thrown by the
               // service.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
