/*
 * Supplies an ISecurity implementation in which only hash does work, handing its input to
 * SecureActivation.hashBase64; decrypt, encrypt and generateRandomData return null without reading
 * their arguments.
 */
package com.rendato.product.mobile.utils;

import com.rendato.product.mobileServer.spi.ISecurity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

final class DefaultSecurity implements ISecurity {
    @Override
    public String decrypt(String data) {
        return null;
    }

    @Override
    public String encrypt(String data) {
        return null;
    }

    @Override
    public byte[] generateRandomData(int length, byte[] buffer, int offset) {
        return null;
    }

    @Override
    public String hash(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Checked exceptions from the hashing helper reach the caller unchanged.
        return SecureActivation.hashBase64(input);
    }
}
