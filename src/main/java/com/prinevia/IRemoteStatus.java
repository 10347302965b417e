package com.prinevia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import z9.Loader;

/**
 * Binder interface with three boolean queries. Every method body in Stub and Proxy is native.
 */
public interface IRemoteStatus extends IInterface {
    boolean a();

    boolean b();

    boolean c();

    public static abstract class Stub extends Binder implements IRemoteStatus {

        public static class Proxy implements IRemoteStatus {
            public IBinder remote;

            private static native Object[] $z9$Bfa8e4898(IBinder remote);

            static {
                // A static block runs once, when the class is initialized, before any Proxy
                // constructor calls the native methods.
                Loader.l(-1861840873);
            }

            private static native void $z9$Efa8e4898(Object instance, Object state);

            @Override
            public native IBinder asBinder();

            @Override
            public native boolean c();

            @Override
            public native boolean a();

            @Override
            public native boolean b();

            public Proxy(IBinder remote) {
                // The remote binder goes to native code. The Java field remote is never assigned
                // here.
                $z9$Efa8e4898(this, $z9$Bfa8e4898(remote));
            }
        }

        private static native Object[] $z9$B8c0a2f96();

        static {
            // Runs at class initialization, before the constructor's native calls.
            Loader.l(-946176717);
        }

        @Override
        public native IBinder asBinder();

        @Override
        public native boolean onTransact(int code, Parcel data, Parcel reply, int flags);

        private static native void $z9$E8c0a2f96(Object instance, Object state);

        public native static IRemoteStatus a(IBinder binder);

        public Stub() {
            $z9$E8c0a2f96(this, $z9$B8c0a2f96());
        }
    }
}
