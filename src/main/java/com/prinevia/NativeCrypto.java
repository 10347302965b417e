package com.prinevia;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKey;

import z9.Loader;
import z9.Value;

public class NativeCrypto {

    public static final AtomicBoolean initialized = null;

    static {
        // The static block calls Loader.l before any native method of this class is used.
        Loader.l(1149712876);
        $z9$COI();
    }

    private static native void $z9$COI();

    public static native void a();

    public static native SecretKeyPair a(String drmDeviceId, String userId);

    public static native SecretKeyPair a(String drmDeviceId, byte[] salt);

    public static native KeyMaterial a(String arg0, SecretKeyPair keys);

    public static class SecretKeyPair {

        public SecretKey encKey;
        public SecretKey macKey;

        static {
            Loader.l(-2047990999);
        }

        private static native Object[] $z9$Bd31565c0(SecretKey enc, SecretKey mac);

        private static native void $z9$Ed31565c0(Object instance, Object state);

        /**
         * No field is assigned in Java. The native pair builds state from the two keys and applies
         * it to this instance.
         */
        public SecretKeyPair(SecretKey enc, SecretKey mac) {
            Object[] state = $z9$Bd31565c0(enc, mac);
            $z9$Ed31565c0(this, state);
        }

        public native void a(SecretKey encKey);

        public native void b(SecretKey macKey);

        @Override
        public native int hashCode();

        @Override
        public native String toString();

        @Override
        public native boolean equals(Object other);
    }

    public static class KeyMaterial {

        public byte[] firstPart;
        public byte[] secondPart;
        public byte[] thirdPart;

        static {
            Loader.l(2094492473);
        }

        private static native Object[] $z9$Bac8b2f23(byte[] bytes1, byte[] bytes2, byte[] bytes3);

        private static native void $z9$Eac8b2f23(Object instance, Object state);

        /**
         * Same pattern as SecretKeyPair: all three arrays go to native code, and nothing is
         * assigned in Java.
         */
        public KeyMaterial(byte[] bytes1, byte[] bytes2, byte[] bytes3) {
            Object[] state = $z9$Bac8b2f23(bytes1, bytes2, bytes3);
            $z9$Eac8b2f23(this, state);
        }

        public static native byte[] a(byte[] first, byte[] second);

        @Override
        public native int hashCode();

        @Override
        public native String toString();

        @Override
        public native boolean equals(Object other);
    }

    public static final class SecureRandomStore {

        static {
            Loader.l(1780471836);
            $z9$COI();
        }

        private static native void $z9$COI();

        public static native void a();

        public static native byte[] b();

        public static native void c();

        /**
         * SecureRandom engine whose seed generation, byte output and reseeding are all native.
         */
        public static class SecureRandomImpl extends SecureRandomSpi {

            public static final File seedFile = null;
            public static final Object lock = null;
            public static DataInputStream seedInput;
            public static OutputStream seedOutput;
            public boolean seeded;

            static {
                Loader.l(1163186703);
                $z9$COI();
            }

            private static native void $z9$COI();

            public native final DataInputStream a();

            public native final OutputStream b();

            @Override
            public native byte[] engineGenerateSeed(int numBytes);

            @Override
            public native void engineNextBytes(byte[] bytes);

            @Override
            public native void engineSetSeed(byte[] seed);
        }

        public static class SecureProvider extends Provider {

            static {
                Loader.l(-2082423139);
            }

            private static native Object[] $z9$Bc0a4965d();

            private static native void $z9$Ec0a4965d(Object instance, Object state);

            /**
             * The state is computed before super() runs, because arguments to this(...) may be
             * evaluated first. The private constructor then passes it on.
             */
            public SecureProvider() {
                this($z9$Bc0a4965d());
            }

            private SecureProvider(Object[] state) {
                // state[0] is the name and state[3] the info. The version arrives as raw double
                // bits in Value.j, and state[2] is not used here.
                super((String) state[0], Double.longBitsToDouble(((Value) state[1]).j), (String) state[3]);
                $z9$Ec0a4965d(this, state);
            }
        }

        public static final byte[] seed = null;
    }
}
