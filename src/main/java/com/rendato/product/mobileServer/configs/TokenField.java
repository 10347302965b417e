package com.rendato.product.mobileServer.configs;

/**
 * Configuration associated to a field of a Token.
 * A field has a label, length, type and a flag to indicate whether
 * or not it must be filled up, or not.
 *
 */
public class TokenField {
  public static final int FT_ANY = 0;
  public static final int FT_NUMERIC = 2;
  public static final int FT_DECIMAL = 2 + 1;
  public static final int FT_LOW_ANY = FT_NUMERIC + 2 + 1;
  public static final int FT_UP_ANY = FT_LOW_ANY + 1;
  public static final int FM_OPTIONAL = 0;
  public static final int FM_MANDATORY = 1;

  private String label;
  private int length;
  private int fieldType;  // field type
  private int mandatory;

  public TokenField(String label, int length, int fieldType, int mandatory) {
    this.label = label;
    this.length = length;
    this.fieldType = fieldType;
    this.mandatory = mandatory;
  }

  public int getFieldType() {
    return fieldType;
  }

  public int getLength() {
    return length;
  }

  public String getLabel() {
    return label;
  }

  public void setFieldType(int fieldType) {
    this.fieldType = fieldType;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getMandatory() {
    return mandatory;
  }

  public void setMandatory(int mandatory) {
    this.mandatory = mandatory;
  }
}
