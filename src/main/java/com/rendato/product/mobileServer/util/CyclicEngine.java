/*
 * Maps a string of decimal digits to a 10-digit string and back, using a digit table built from
 * the salt and a hex key. Both directions rebuild the same table, initial vector and key masks.
 * forwardCyclic chains the input digits through the table and then runs four rounds over the two
 * halves. backwardCyclic runs the rounds in reverse with table inverses and then unchains. The key
 * must give at least 16 bytes, because key indexes reach 15.
 */
package com.rendato.product.mobileServer.util;

public class CyclicEngine {
  public CyclicEngine() {
  }

  public static String forwardCyclic(String sInput, String sKey, byte bSalt[]) {
    byte bInput[] = DigitCodec.digitsToBytes(sInput);
    byte bKey[] = ByteArrays.hexToBytes(sKey);
    byte bCyclicTable[] = CyclicTable.buildTable(bSalt, bKey);
    byte bInitVector[] = new byte[10];
    // The key index (table value + 30) % 16 is always 0-7, 14 or 15. Each earlier vector digit is
    // the entry at the next digit plus i*10, so indexes stay within 0..99.
    bInitVector[9] = bCyclicTable[CyclicOps.unsignedMod(bKey[(bCyclicTable[CyclicOps.unsignedMod(bKey[0], 100)] + 30) % 16], 100)];
    for (int i = bInitVector.length - 2; i >= 0; i--) {
      bInitVector[i] = bCyclicTable[bInitVector[i + 1] + i * 10];
    }

    byte bX[] = new byte[bInput.length];
    bX[0] = bCyclicTable[CyclicOps.unsignedMod(bKey[(bCyclicTable[CyclicOps.unsignedMod(bKey[2], 100)] + 21) % 16], 100)];
    // Chaining starts from the last input digit and runs backwards, each digit depending on the
    // previous one. Input characters must be 0-9.
    bX[0] = CyclicOps.lookup(bX[0], bInput[bInput.length - 1], bCyclicTable);
    for (int i = 1; i < bInput.length; i++) {
      bX[i] = CyclicOps.lookup(bX[i - 1], bInput[bInput.length - 1 - i], bCyclicTable);
    }
    byte bKeyMaskL[][] = new byte[5][];
    byte bKeyMaskR[][] = new byte[5][];
    byte bXL[][] = new byte[5][];
    byte bXR[][] = new byte[5][];
    bKeyMaskL[0] = ByteArrays.half(bInitVector, 0);
    bKeyMaskR[0] = ByteArrays.half(bInitVector, 1);
    bXL[0] = ByteArrays.half(bX, 0);
    bXR[0] = ByteArrays.half(bX, 1);
    // All masks are built before the rounds, because lookupAll and lookupChain write their results
    // into the mask arrays they receive.
    for (int i = 1; i < 5; i++) {
      bKeyMaskL[i] = CyclicOps.shiftMod10(bKeyMaskL[i - 1], CyclicOps.shiftAt(i - 1));
      bKeyMaskR[i] = CyclicOps.shiftMod10(bKeyMaskR[i - 1], CyclicOps.shiftAt(i - 1));
    }
    // Masks are 5 bytes, so each round reads only the first five entries of each half. Input needs
    // at least 10 digits, and the result is always 10 digits.
    for (int i = 1; i < 5; i++) {
      bXL[i] = CyclicOps.lookupAll(bKeyMaskL[i - 1], bXR[i - 1], bCyclicTable);
      bXR[i] = CyclicOps.lookupChain(bKeyMaskR[i], bXR[i - 1], bXL[i - 1], bCyclicTable);
    }

    bX = ByteArrays.concat(bXR[bXR.length - 1], bXL[bXL.length - 1]);

    return DigitCodec.bytesToDigits(bX);
  }

  public static String backwardCyclic(String sInput, String sKey, byte bSalt[]) {
    byte bKey[] = ByteArrays.hexToBytes(sKey);
    byte bCyclicTable[] = CyclicTable.buildTable(bSalt, bKey);
    byte bKeyMaskL[][] = new byte[5][];
    byte bKeyMaskR[][] = new byte[5][];
    byte bInitVector[] = new byte[10];
    bInitVector[9] = bCyclicTable[CyclicOps.unsignedMod(bKey[(bCyclicTable[CyclicOps.unsignedMod(bKey[0], 100)] + 30) % 16], 100)];
    for (int i = bInitVector.length - 2; i >= 0; i--) {
      bInitVector[i] = bCyclicTable[bInitVector[i + 1] + i * 10];
    }

    bKeyMaskL[0] = ByteArrays.half(bInitVector, 0);
    bKeyMaskR[0] = ByteArrays.half(bInitVector, 1);
    for (int i = 1; i < 5; i++) {
      bKeyMaskL[i] = CyclicOps.shiftMod10(bKeyMaskL[i - 1], CyclicOps.shiftAt(i - 1));
      bKeyMaskR[i] = CyclicOps.shiftMod10(bKeyMaskR[i - 1], CyclicOps.shiftAt(i - 1));
    }

    byte bInput[] = DigitCodec.digitsToBytes(sInput);
    byte bXL[][] = new byte[5][];
    byte bXR[][] = new byte[5][];
    bXL[bXL.length - 1] = ByteArrays.half(bInput, 1);
    bXR[bXR.length - 1] = ByteArrays.half(bInput, 0);
    for (int i = bXL.length - 2; i >= 0; i--) {
      bXR[i] = CyclicOps.indexOfAll(bXL[i + 1], bKeyMaskL[i], bCyclicTable);
      bXL[i] = CyclicOps.inverseLookupChain(bXR[i + 1], bKeyMaskR[i + 1], bXR[i], bCyclicTable);
    }

    byte bMerged[] = ByteArrays.concat(bXL[0], bXR[0]);
    byte bOutput[] = new byte[10];
    // indexOf finds the row that produced bMerged[0] from the fixed starting column, recovering
    // the last input digit. The loop then recovers each earlier digit from an adjacent pair.
    bOutput[9] = CyclicOps.indexOf(bMerged[0],
            bCyclicTable[CyclicOps.unsignedMod(bKey[(bCyclicTable[CyclicOps.unsignedMod(bKey[2], 100)] + 21) % 16], 100)],
            bCyclicTable);
    for (int i = 0; i < bOutput.length - 1; i++) {
      bOutput[i] = CyclicOps.indexOf(bMerged[bMerged.length - 1 - i], bMerged[bMerged.length - 2 - i], bCyclicTable);
    }

    return DigitCodec.bytesToDigits(bOutput);
  }
}
