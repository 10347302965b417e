package com.rendato.product.mobileServer.spi;

import com.rendato.product.mobileServer.MobileServerException;

/**
 * Authenticator of users (username, password and second factor).
 *
 */
public interface UserAuthenticator {

  /**
   * Authenticates a user.
   *
   * @param username String
   * @param password String
   * @param secondFactorNames String[]
   * @param secondFactorPasscode String
   * @param pSalt byte[]
   * @param cyclicKeyVersion int
   * @return true if user is authenticated
   * @throws com.rendato.product.mobileServer.MobileServerException If the user could not be authenticated for some reason
   */
  public boolean authenticate(String username, String password,
      String[] secondFactorNames, String secondFactorPasscode, byte[] pSalt, int cyclicKeyVersion) throws MobileServerException;
}
