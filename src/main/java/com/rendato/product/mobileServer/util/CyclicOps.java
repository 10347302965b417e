/*
 * Digit helpers for the cyclic engine: lookup(a, b) reads table entry a + 10*b, and indexOf
 * recovers b from a and that entry. The array helpers write into one of their arguments and return
 * it.
 */
package com.rendato.product.mobileServer.util;

public class CyclicOps {
    public CyclicOps() {
    }

    public static int unsignedMod(byte value, int modulus) {
        // Lifts the byte into 0..255 first, so byte -6 (250) mod 100 gives 50.
        return value < 0 ? (value + 256) % modulus : value % modulus;
    }

    public static byte[] shiftMod10(byte[] digits, int shift) {
        byte[] result = new byte[digits.length];
        for(int i = 0; i < digits.length; ++i) {
            // Digit 7 with shift 1 gives (14 + 1) % 10 = 5.
            result[i] = (byte)(((digits[i] << shift) + 1) % 10);
        }

        return result;
    }

    public static int shiftAt(int index) {
        return CyclicTable.shifts[index];
    }

    public static byte lookup(byte column, byte row, byte[] table) {
        return table[column + row * 10];
    }

    public static byte[] lookupAll(byte[] mask, byte[] values, byte[] table) {
        byte[] result = mask;

        for(int i = 0; i < mask.length; ++i) {
            result[i] = lookup(mask[i], values[i], table);
        }

        return result;
    }

    public static byte[] lookupChain(byte[] mask, byte[] values, byte[] others, byte[] table) {
        byte[] result = mask;

        for(int i = 0; i < mask.length; ++i) {
            result[i] = lookup(lookup(mask[i], values[i], table), others[i], table);
        }

        return result;
    }

    public static byte indexOf(byte value, byte column, byte[] table) {
        int row = 0;

        // Rows 0..8 are tested, with 9 as the fallback. That suffices because CyclicTable makes
        // the ten entries for each column a permutation of 0..9.
        while(row <= 8 && table[row * 10 + column] != value) {
            ++row;
        }

        return (byte)row;
    }

    public static byte[] indexOfAll(byte[] values, byte[] mask, byte[] table) {
        byte[] result = values;

        for(int i = 0; i < values.length; ++i) {
            result[i] = indexOf(values[i], mask[i], table);
        }

        return result;
    }

    public static byte[] inverseLookupChain(byte[] values, byte[] mask, byte[] others, byte[] table) {
        byte[] columns = lookupAll(mask, others, table);

        for(int i = 0; i < values.length; ++i) {
            values[i] = indexOf(values[i], columns[i], table);
        }

        return values;
    }
}
