/*
 * Builds the digits a token shows for a challenge: the challenge fields are joined, hashed
 * together with the token into ten decimal digits, passed through CyclicEngine under the key and
 * seed, then reordered by ShuffleEngine. getResponse is static and reads only its arguments. The
 * instance setter only stores an ISecurity.
 */
package com.rendato.product.mobileServer.spi.impl;

import com.rendato.product.mobileServer.spi.ISecurity;
import com.rendato.product.mobileServer.util.CyclicEngine;
import com.rendato.product.mobileServer.util.Hasher;
import com.rendato.product.mobileServer.util.ShuffleEngine;

/**
 * Challenge-response authenticator.
 *
 */
public class Authenticator {
  private ISecurity security = null;

  public void setSecurity(ISecurity security) {
    this.security = security;
  }

  /**
   * Computes the response to a challenge: a 10-digit digest of the token and the challenge
   * fields, run through the cyclic cipher under the key (doubled when shorter than 32 hex
   * characters, as for activation) and shuffled, both with the activation seed (256 bytes).
   *
   * @param appKey String key of the cyclic cipher
   * @param globalPIN String the activated token
   * @param args String[] the challenge fields
   * @param seed byte[] the activation seed
   * @return the response digits
   */
  public static String getResponse(String appKey, String globalPIN, String[] args, byte[] seed) throws Exception {
    // The fields are joined with no separator, so ["12","3"] and ["1","23"] give the same
    // challenge text, and an empty array gives an empty challenge.
    String challenge = "";
    for (int i = 0; i < args.length; i++) {
      challenge += args[i];
    }
    // A 16-character key becomes 32 by repeating it; a key of 32 or more characters is used as it
    // is.
    String key = appKey.length() < 32 ? appKey + appKey : appKey;
    // Variant 0 of Hasher digests the token followed by the challenge; the result is a
    // non-negative int in decimal, from 1 to 10 digits long.
    String digits = Hasher.invokeHasher(0, globalPIN + challenge);
    // Pads on the left with zeros, so "12345" becomes "0000012345"; no int has more than 10
    // digits, so the result is always exactly 10.
    while (digits.length() < 10) {
      digits = "0" + digits;
    }
    String response = CyclicEngine.forwardCyclic(digits, key, seed);
    // The shuffle gets the original appKey, not the doubled key, along with the joined challenge.
    return ShuffleEngine.shuffle(response, true, appKey, globalPIN, challenge, seed);
  }
}
