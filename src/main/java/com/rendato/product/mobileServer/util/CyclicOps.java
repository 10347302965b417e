package com.rendato.product.mobileServer.util;

public class CyclicOps {
    public CyclicOps() {
    }

    public static int unsignedMod(byte sp1, int sp2) {
        return sp1 < 0 ? (sp1 + 256) % sp2 : sp1 % sp2;
    }

    public static byte[] shiftMod10(byte[] sp1, int sp2) {
        byte[] sv = new byte[sp1.length];
        for(int si = 0; si < sp1.length; ++si) {
            sv[si] = (byte)(((sp1[si] << sp2) + 1) % 10);
        }

        return sv;
    }

    public static int shiftAt(int sp1) {
        return CyclicTable.shifts[sp1];
    }

    public static byte lookup(byte sp1, byte sp2, byte[] sp3) {
        return sp3[sp1 + sp2 * 10];
    }

    public static byte[] lookupAll(byte[] sp1, byte[] sp2, byte[] sp3) {
        byte[] tf4bt = sp1;

        for(int tki = 0; tki < sp1.length; ++tki) {
            tf4bt[tki] = lookup(sp1[tki], sp2[tki], sp3);
        }

        return tf4bt;
    }

    public static byte[] lookupChain(byte[] sp1, byte[] sp2, byte[] sp3, byte[] sp4) {
        byte[] tf4bt = sp1;

        for(int tki = 0; tki < sp1.length; ++tki) {
            tf4bt[tki] = lookup(lookup(sp1[tki], sp2[tki], sp4), sp3[tki], sp4);
        }

        return tf4bt;
    }

    public static byte indexOf(byte sp1, byte sp2, byte[] sp3) {
        int ix = 0;

        while(ix <= 8 && sp3[ix * 10 + sp2] != sp1) {
            ++ix;
        }

        return (byte)ix;
    }

    public static byte[] indexOfAll(byte[] sp1, byte[] sp2, byte[] sp3) {
        byte[] tf4bt = sp1;

        for(int tki = 0; tki < sp1.length; ++tki) {
            tf4bt[tki] = indexOf(sp1[tki], sp2[tki], sp3);
        }

        return tf4bt;
    }

    public static byte[] inverseLookupChain(byte[] sp1, byte[] sp2, byte[] sp3, byte[] sp4) {
        byte[] tf4bt = lookupAll(sp2, sp3, sp4);

        for(int tki = 0; tki < sp1.length; ++tki) {
            sp1[tki] = indexOf(sp1[tki], tf4bt[tki], sp4);
        }

        return sp1;
    }
}
