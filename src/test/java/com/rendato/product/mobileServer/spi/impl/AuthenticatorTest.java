/*
 * Checks that the challenge response computed from a seed, a session id, a token and challenge
 * values is ten digits long, repeats for the same inputs and changes when one challenge digit
 * changes. It also checks how ByteArrays splits an odd-length array, and that ShuffleEngine only
 * reorders characters.
 */
package com.rendato.product.mobileServer.spi.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import com.rendato.product.mobileServer.util.ByteArrays;
import com.rendato.product.mobileServer.util.ShuffleEngine;

import org.junit.Test;

public class AuthenticatorTest {

    @Test
    public void sameChallengeGivesSameResponseAndAnotherChallengeAnother() throws Exception {
        // as after an activation: a 256-byte seed, the session id and the activated token
        byte[] seed = new byte[256];
        // Random(1) yields the same 256 bytes on every run, so the responses can be compared
        // between calls.
        new Random(1).nextBytes(seed);
        String sessionId = "5f2b9c0e7a4d4e1b8c3a6d9e0f1a2b3c";
        String token = "3F9A0C7D12E4B685";
        String response = Authenticator.getResponse(sessionId, token, new String[] { "1234", "5678" }, seed);
        assertTrue(response, response.matches("[0-9]{10}"));
        assertEquals(response, Authenticator.getResponse(sessionId, token, new String[] { "1234", "5678" }, seed));
        // Only the last digit of the second challenge value differs, and that alone changes the
        // response.
        assertNotEquals(response, Authenticator.getResponse(sessionId, token, new String[] { "1234", "5679" }, seed));
    }

    @Test
    public void oddHalvesAndLongShufflesKeepEveryElement() {
        // Five bytes split into two and three: half 0 takes the first two, and half 1 takes the
        // rest, including the extra middle byte.
        assertArrayEquals(new byte[] { 1, 2 }, ByteArrays.half(new byte[] { 1, 2, 3, 4, 5 }, 0));
        assertArrayEquals(new byte[] { 3, 4, 5 }, ByteArrays.half(new byte[] { 1, 2, 3, 4, 5 }, 1));

        byte[] seed = new byte[256];
        new Random(1).nextBytes(seed);
        char[] text = new char[200];
        for (int i = 0; i < text.length; i++) {
            text[i] = (char) ('0' + i % 10);
        }
        char[] shuffled = ShuffleEngine.shuffle(new String(text), true, "1234", "5678", "90", seed).toCharArray();
        // Sorting both arrays compares them as multisets. The shuffled text must hold the same
        // twenty copies of each digit, whatever order the shuffle chose.
        Arrays.sort(text);
        Arrays.sort(shuffled);
        assertArrayEquals(text, shuffled);
    }
}
