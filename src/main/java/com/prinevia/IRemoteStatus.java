/*
 * Defines a Binder interface with three boolean queries and the matching Stub and Proxy classes.
 * asInterface turns an IBinder into the interface, returning the local Stub when it lives in this
 * process and a Proxy otherwise. A Proxy call sends transaction code 1, 2 or 3 with the interface
 * token. The Stub's onTransact checks that token, runs the matching method and replies with an int
 * flag. Stub and Proxy each call Loader.l once when their class initializes.
 */
package com.prinevia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import z9.Loader;

/**
 * Binder interface with three boolean queries; transactions 1, 2 and 3 carry a, b and c.
 */
public interface IRemoteStatus extends IInterface {
    boolean a();

    boolean b();

    boolean c();

    public static abstract class Stub extends Binder implements IRemoteStatus {
        /**
         * Every Proxy call writes this token and enforceInterface checks it, so both sides must
         * use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.prinevia.IRemoteStatus";

        public static class Proxy implements IRemoteStatus {
            public IBinder remote;

            static {
                // A static block runs once, when the class is initialized.
                Loader.l(-1861840873);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean c() {
                return call(3);
            }

            @Override
            public boolean a() {
                return call(1);
            }

            @Override
            public boolean b() {
                return call(2);
            }

            /**
             * Sends the transaction and reads the boolean it answers; false if the remote side is
             * gone.
             */
            private boolean call(int code) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    // Exceptions written by the remote side are rethrown here, but only
                    // RemoteException becomes false, so a false result can mean either the answer
                    // or a failed call.
                    reply.readException();
                    return reply.readInt() != 0;
                } catch (RemoteException e) {
                    return false;
                } finally {
                    // Recycled in finally, so both pooled parcels are returned on every path,
                    // including the false one.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }
        }

        static {
            // Runs once, at class initialization.
            Loader.l(-946176717);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION lets a caller ask for the descriptor without the token check
            // that the query codes need.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 3) {
                // Codes outside 1 to 3 fall through to Binder's default handling of the
                // framework's own transaction codes.
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean result = code == 1 ? a() : code == 2 ? b() : c();
            reply.writeNoException();
            // Written as an int: 1 for true and 0 for false; the Proxy reads any nonzero value as
            // true.
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        /**
         * @return the local object when the binder is in this process, else a Proxy to it
         */
        public static IRemoteStatus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteStatus ? (IRemoteStatus) local : new Proxy(binder);
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it in-process.
            attachInterface(this, DESCRIPTOR);
        }
    }
}
