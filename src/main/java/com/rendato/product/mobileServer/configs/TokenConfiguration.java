/*
 * Holds one named token definition: a description, an integer lenient setting and the ordered
 * array of TokenField entries that make up the token, all settable after construction.
 */
package com.rendato.product.mobileServer.configs;

import com.rendato.product.mobileServer.MobileServerException;

/**
 * Configuration associated to a token (group of fields).
 *
 */
public class TokenConfiguration {
  private String name;
  private String description;
  private int lenient;
  private TokenField[] tokenFields;

  public TokenConfiguration(String name, String description, TokenField[] tokenFields, int lenient) {
    this.name = name;
    // A null description, or one equal to the unscrambled constant, is stored as null;
    // setDescription does not apply this rule.
    this.description = (description==null || description.equals(MobileServerException.unscramble(""))) ? null : description;
    this.lenient = lenient;
    this.tokenFields = tokenFields;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLenient() {
    return lenient;
  }

  public void setLenient(int lenient) {
    this.lenient = lenient;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }


  public TokenField[] getTokenFields() {
    return tokenFields;
  }

  public void setTokenFields(TokenField[] tokenFields) {
    this.tokenFields = tokenFields;
  }
}
