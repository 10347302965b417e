/*
 * Checked exception carrying an error code and optional message, plus a static helper that
 * restores scrambled strings by XOR on each character.
 */
package com.rendato.product.mobileServer;

/**
 * Exception carrying an error code, thrown by Mobile Server modules.
 */
public class MobileServerException extends Exception {
  private String code = "";

  public MobileServerException(String code) {
    this.code = code;
  }

  public MobileServerException(String code, String messageText) {
    super(messageText);
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String string) {
    code = string;
  }

  /**
   * Pairs characters from the end: the last of each pair is XOR-ed with 22 and the one before it
   * with 16, so for length 3 positions 2, 1 and 0 use 22, 16 and 22.
   */
  public static String unscramble(Object scrambled) {
    String str = (String) scrambled;
    int length = str.length();
    char[] unscrambleString = new char[length];
    char c;
    for (int j = length - 1; j >= 0; j = j - 2) {
      c = str.charAt(j);
      unscrambleString[j] = (char)(c ^ 22);
      if (j - 1 >= 0) {
        c = str.charAt(j - 1);
        unscrambleString[j - 1] = (char)(c ^ 16);
      } else {
        return new String(unscrambleString);
      }
    }
    return new String(unscrambleString);
  }
}
