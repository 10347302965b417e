/*
 * Contract for one form input: title, id, key, bound property, mandatory and validity flags, a
 * validate method, and a value set as a string but read back as an Object whose getter may throw.
 */
package com.rendato.product.primemobile.ui.spi;

public interface FormField {
    boolean isMandatory();

    boolean isValid();

    void validate();

    String getTitle();

    String getFieldId();

    String getBoundProperty();

    String getKey();

    Object getValue() throws Exception;

    void setTitle(String title);

    void setFieldId(String fieldId);

    void setBoundProperty(String boundProperty);

    void setMandatory(boolean mandatory);

    void setValid(boolean valid);

    void setValue(String value);
}
