/*
 * Checks OathToken against published one-time-password values, counter-based, time-based and
 * challenge-based, and checks that a PIN-protected exported state restores correctly, including an
 * older state layout.
 */
package com.c.a.b.otp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class OathTokenTest {

    /** The 20-byte seed of the RFC 4226 and RFC 6238 test vectors. */
    private static final byte[] SEED = "12345678901234567890".getBytes();
    private static final String SERIAL = "1234567890123456";

    /**
     * Each token gets its own copy of SEED, so the shared constant stays the same whatever a token
     * does with the array it receives. Only the mode, digit count and start time vary between
     * tests.
     */
    private static OathToken token(int mode, int digits, long startTime) throws Exception {
        return new OathToken(mode, SEED.clone(), digits, 1, "protection=0", SERIAL, "AB", startTime, 30, "", false);
    }

    @Test
    public void eventTokenGivesRfc4226Values() throws Exception {
        // the constructor spends counter 0 (755224) on the hashed serial
        OathToken token = token(0, 6, 0);
        assertEquals("AB75", token.getHashedSerial());
        // The first two generateOtp calls give the values for counters 1 and 2, since counter 0
        // was used during construction.
        assertEquals("287082", token.generateOtp());
        assertEquals("359152", token.generateOtp());
    }

    @Test
    public void timeTokenGivesRfc6238Value() throws Exception {
        // 1111111111 s after the start time: time step 0x23523ED
        assertEquals("14050471", token(1, 8, System.currentTimeMillis() - 1111111111000L).generateOtp());
    }

    @Test
    public void eventChallengeGivesRfc6287Value() throws Exception {
        // RFC 6287 (5.1): suite, 0, counter, question padded to 128 bytes; HOTP truncation
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SEED, "HmacSHA1"));
        String suite = "OCRA-1:HOTP-SHA1-6:C-QA08";
        // 25 suite bytes, 1 separator byte, an 8-byte counter and a 128-byte question, 162 bytes
        // in all. allocate fills with zeros, which pads the 8 question bytes to 128.
        ByteBuffer message = ByteBuffer.allocate(suite.length() + 1 + 8 + 128);
        // Counter 1 is used because the constructor has already used counter 0.
        message.put(suite.getBytes()).put((byte) 0).putLong(1).put("12345678".getBytes());
        byte[] hash = mac.doFinal(message.array());
        // Truncation: the low nibble of the last of the 20 SHA-1 bytes picks a 4-byte window, read
        // big-endian. The sign bit is masked off, and the result is taken modulo 10^6.
        int code = (ByteBuffer.wrap(hash, hash[19] & 0xf, 4).getInt() & 0x7fffffff) % 1000000;
        // The expected code is computed rather than hard-coded, and %06d keeps leading zeros. The
        // two challenge strings must be joined into "12345678" to match the question bytes above.
        assertEquals(String.format("%06d", code), token(0, 6, 0).generateChallengeOtp(new String[] { "1234", "5678" }));
    }

    @Test
    public void pinProtectedStateSurvivesTwoExports() throws Exception {
        OathToken token = token(0, 6, 0);
        token.exportState("1111");
        // The second export is the one restored, so exporting more than once with the same PIN
        // must still give a readable state.
        byte[] state = token.exportState("1111");
        OathToken revived = new OathToken();
        // A wrong PIN returns 1. The same bytes must still restore with the right PIN on the next
        // call.
        assertEquals(1, revived.restore(state, "2222", "protection=0"));
        assertEquals(0, revived.restore(state, "1111", "protection=0"));
        // The counter-1 value again: exporting and restoring use no counter, and the revived token
        // goes on just after the hashed serial.
        assertEquals("287082", revived.generateOtp());
    }

    @Test
    public void unreadableLegacySeedStaysPendingWhenNoPinIsAsked() throws Exception {
        // a legacy state (creation time first) whose stored seed is cut short of a cipher block
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each field is written with writeUTF, as a 2-byte length followed by modified UTF-8. The
        // seed field is Base64 of only five bytes, too short for one cipher block.
        for (String field : new String[] { "1000", "1000", "0", "1", "6", "30", "0", "0", "protection=1", SERIAL, "AB75", "AB",
                Base64.getEncoder().encodeToString(new byte[5]), Base64.getEncoder().encodeToString(new byte[8]), "" }) {
            out.writeUTF(field);
        }
        byte[] state = bytes.toByteArray();
        OathToken token = new OathToken();
        // Restore still reports success even though the stored seed cannot be read.
        assertEquals(0, token.restore(state, "1111", "protection=1"));
        // kept pending: the next export writes the stored seed back unchanged
        assertArrayEquals(state, token.exportState("1111"));
    }
}
