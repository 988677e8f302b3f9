/*
 * Defines a Binder IPC contract of ten calls that take uids, package names, permission strings and
 * ids, and return strings, booleans or AppInfo objects. Stub is the server-side base: onTransact
 * decodes each incoming transaction, calls the matching abstract method and writes the reply. Its
 * nested Proxy is the client side: it writes arguments into a Parcel, sends them with transact,
 * and reads the reply. Both sides must agree on the descriptor, the transaction codes and the
 * exact order of reads and writes for each call. asInterface chooses between the in-process object
 * and a Proxy.
 */
package com.lb.rmstools.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPermissionService extends IInterface {
	/**
	 * Attaching itself under DESCRIPTOR in the constructor lets queryLocalInterface return this
	 * object to callers in the same process, so their calls skip parceling.
	 */
	abstract class Stub extends Binder implements IPermissionService {
		/**
		 * Every Proxy call writes this interface token, and enforceInterface checks it on receipt;
		 * a mismatched token makes the receiving side throw.
		 */
		private static final String DESCRIPTOR = "com.lb.rmstools.services.IPermissionService";

		/**
		 * Proxy and onTransact share these codes, so changing one on only one side sends calls to
		 * the wrong method. They start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
		 */
		private static final int TRANSACTION_getPackageNameByUid = 1;
		private static final int TRANSACTION_getLabelByUid = 2;
		private static final int TRANSACTION_checkPermission = 3;
		private static final int TRANSACTION_hasPackageAccess = 4;
		private static final int TRANSACTION_getProcessName = 5;
		private static final int TRANSACTION_revokePermission = 6;
		private static final int TRANSACTION_hasPermissionForCaller = 7;
		private static final int TRANSACTION_getPolicy = 8;
		private static final int TRANSACTION_queryAppInfo = 9;
		private static final int TRANSACTION_queryAppInfoList = 10;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IPermissionService {
			/**
			 * Every call is sent through this remote binder, and asBinder returns it.
			 */
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public String getPackageNameByUid(int uid) throws RemoteException {
				// Both parcels come from a pool and are recycled in finally, so they go back even
				// when transact or readException throws.
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				String _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeInt(uid);
					// Flags 0 makes this a blocking two-way call: the thread waits until the
					// server has written the reply.
					remote.transact(TRANSACTION_getPackageNameByUid, __data, __reply, 0);
					// This rethrows any exception the server recorded ahead of the result, so a
					// remote failure surfaces here and the error header is never read as the
					// string.
					__reply.readException();
					_result = __reply.readString();
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public String getLabelByUid(int uid) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				String _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeInt(uid);
					remote.transact(TRANSACTION_getLabelByUid, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readString();
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public boolean checkPermission(String permission, int uid) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				boolean _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(permission);
					__data.writeInt(uid);
					remote.transact(TRANSACTION_checkPermission, __data, __reply, 0);
					__reply.readException();
					// Booleans travel as ints, and any non-zero value reads as true; onTransact
					// writes 1 or 0.
					_result = __reply.readInt() != 0;
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public boolean hasPackageAccess(String packageName) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				boolean _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(packageName);
					remote.transact(TRANSACTION_hasPackageAccess, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readInt() != 0;
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public String getProcessName(int uid) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				String _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeInt(uid);
					remote.transact(TRANSACTION_getProcessName, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readString();
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public boolean revokePermission(String permission, int uid) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				boolean _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(permission);
					__data.writeInt(uid);
					remote.transact(TRANSACTION_revokePermission, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readInt() != 0;
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public boolean hasPermissionForCaller(String permission, String callerPackageName)
					throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				boolean _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(permission);
					__data.writeString(callerPackageName);
					remote.transact(TRANSACTION_hasPermissionForCaller, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readInt() != 0;
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public String getPolicy(String packageName) throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				String _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(packageName);
					remote.transact(TRANSACTION_getPolicy, __data, __reply, 0);
					__reply.readException();
					_result = __reply.readString();
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public AppInfo queryAppInfo(String packageName, long uniqueId, long runtimeId)
					throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				AppInfo _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(packageName);
					__data.writeLong(uniqueId);
					__data.writeLong(runtimeId);
					remote.transact(TRANSACTION_queryAppInfo, __data, __reply, 0);
					__reply.readException();
					// A leading int marks presence. With 0 the server returned null and nothing
					// follows; otherwise AppInfo.CREATOR rebuilds the object from the rest of the
					// reply.
					if (0 != __reply.readInt()) {
						_result = AppInfo.CREATOR.createFromParcel(__reply);
					} else {
						_result = null;
					}
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}

			@Override
			public List<AppInfo> queryAppInfoList(String packageName, long uniqueId, long runtimeId)
					throws RemoteException {
				Parcel __data = Parcel.obtain();
				Parcel __reply = Parcel.obtain();
				List<AppInfo> _result;
				try {
					__data.writeInterfaceToken(DESCRIPTOR);
					__data.writeString(packageName);
					__data.writeLong(uniqueId);
					__data.writeLong(runtimeId);
					remote.transact(TRANSACTION_queryAppInfoList, __data, __reply, 0);
					__reply.readException();
					// This reads the encoding written by writeTypedList on the server, which is a
					// count followed by each element. A null list is written as count -1 and comes
					// back as null.
					_result = __reply.createTypedArrayList(AppInfo.CREATOR);
				} finally {
					__reply.recycle();
					__data.recycle();
				}
				return _result;
			}
		}

		/**
		 * A null binder gives null. A binder that lives in this process and implements the
		 * interface is returned as is. Any other binder is wrapped in a Proxy, so its calls cross
		 * the process boundary.
		 */
		public static IPermissionService asInterface(IBinder binder) {
			IPermissionService service;
			if (binder == null) {
				service = null;
			} else {
				IInterface inter = binder.queryLocalInterface(DESCRIPTOR);
				if (inter == null || !(inter instanceof IPermissionService)) {
					service = new Proxy(binder);
				} else {
					service = (IPermissionService) inter;
				}
			}
			return service;
		}

		// Dispatches incoming calls from remote clients to the local implementation
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// This stays true for every code handled below; only the default branch, through the
			// superclass, can make it false.
			boolean handled = true;
			switch (code) {
				case TRANSACTION_getPackageNameByUid: {
					// Each case first checks the token, then reads arguments in the order the
					// Proxy wrote them; reordering either side breaks the pairing.
					data.enforceInterface(DESCRIPTOR);
					String _result = getPackageNameByUid(data.readInt());
					// The no-exception header must precede the result, because the Proxy calls
					// readException before it reads the value.
					reply.writeNoException();
					reply.writeString(_result);
					break;
				}
				case TRANSACTION_getLabelByUid: {
					data.enforceInterface(DESCRIPTOR);
					String _result = getLabelByUid(data.readInt());
					reply.writeNoException();
					reply.writeString(_result);
					break;
				}
				case TRANSACTION_checkPermission: {
					data.enforceInterface(DESCRIPTOR);
					// Java evaluates arguments left to right, so the string is read before the
					// int, as checkPermission in the Proxy wrote them.
					boolean _result = checkPermission(data.readString(), data.readInt());
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					break;
				}
				case TRANSACTION_hasPackageAccess: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = hasPackageAccess(data.readString());
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					break;
				}
				case TRANSACTION_getProcessName: {
					data.enforceInterface(DESCRIPTOR);
					String _result = getProcessName(data.readInt());
					reply.writeNoException();
					reply.writeString(_result);
					break;
				}
				case TRANSACTION_revokePermission: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = revokePermission(data.readString(), data.readInt());
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					break;
				}
				case TRANSACTION_hasPermissionForCaller: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = hasPermissionForCaller(data.readString(), data.readString());
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					break;
				}
				case TRANSACTION_getPolicy: {
					data.enforceInterface(DESCRIPTOR);
					String _result = getPolicy(data.readString());
					reply.writeNoException();
					reply.writeString(_result);
					break;
				}
				case TRANSACTION_queryAppInfo: {
					data.enforceInterface(DESCRIPTOR);
					// The longs are read as uniqueId and then runtimeId, the order the Proxy wrote
					// them in.
					AppInfo _result = queryAppInfo(data.readString(), data.readLong(), data.readLong());
					reply.writeNoException();
					// This writes the 1/0 presence flag that the Proxy checks. Flags value 1 is
					// Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a return
					// value.
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, 1);
						break;
					}
					reply.writeInt(0);
					break;
				}
				case TRANSACTION_queryAppInfoList: {
					data.enforceInterface(DESCRIPTOR);
					List<AppInfo> _result = queryAppInfoList(data.readString(), data.readLong(), data.readLong());
					reply.writeNoException();
					// writeTypedList writes the element count first, or -1 for a null list, and
					// createTypedArrayList in the Proxy reads that count back.
					reply.writeTypedList(_result);
					break;
				}
				case IBinder.INTERFACE_TRANSACTION:
					// This answers the framework's descriptor query without checking an interface
					// token.
					reply.writeString(DESCRIPTOR);
					break;
				default:
					// Unrecognised codes go to Binder, which handles its own system transactions
					// and returns false for the rest.
					handled = super.onTransact(code, data, reply, flags);
					break;
			}
			return handled;
		}
	}

	/**
	 * A null result crosses the boundary as a 0 presence flag, and the Proxy returns it as null.
	 */
	AppInfo queryAppInfo(String packageName, long uniqueId, long runtimeId) throws RemoteException;

	/**
	 * A null list crosses as count -1 and is returned as null to the client.
	 */
	List<AppInfo> queryAppInfoList(String packageName, long uniqueId, long runtimeId)
			throws RemoteException;

	/**
	 * Null strings survive the trip, because writeString and readString carry null through.
	 */
	String getPackageNameByUid(int uid) throws RemoteException;

	String getLabelByUid(int uid) throws RemoteException;

	/**
	 * The result travels as an int; the server writes 1 or 0.
	 */
	boolean checkPermission(String permission, int uid) throws RemoteException;

	boolean hasPackageAccess(String packageName) throws RemoteException;

	String getProcessName(int uid) throws RemoteException;

	/**
	 * Both strings are written and read in parameter order: permission first, then
	 * callerPackageName.
	 */
	boolean hasPermissionForCaller(String permission, String callerPackageName) throws RemoteException;

	/**
	 * As with the other boolean calls, the client reads any non-zero reply as true.
	 */
	boolean revokePermission(String permission, int uid) throws RemoteException;

	/**
	 * Every method here can throw RemoteException when the binder call itself fails, even if the
	 * service logic succeeds.
	 */
	String getPolicy(String packageName) throws RemoteException;
}
