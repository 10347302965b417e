package com.rendato.product.mobileServer.spi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class AuthenticatorTest {

    @Test
    public void sameChallengeGivesSameResponseAndAnotherChallengeAnother() throws Exception {
        // as after an activation: a 256-byte seed, the session id and the activated token
        byte[] seed = new byte[256];
        new Random(1).nextBytes(seed);
        String sessionId = "5f2b9c0e7a4d4e1b8c3a6d9e0f1a2b3c";
        String token = "3F9A0C7D12E4B685";
        String response = Authenticator.getResponse(sessionId, token, new String[] { "1234", "5678" }, seed);
        assertTrue(response, response.matches("[0-9]{10}"));
        assertEquals(response, Authenticator.getResponse(sessionId, token, new String[] { "1234", "5678" }, seed));
        assertNotEquals(response, Authenticator.getResponse(sessionId, token, new String[] { "1234", "5679" }, seed));
    }
}
