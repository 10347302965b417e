/*
 * A checked exception whose getMessage and toString both return just the constructor's message,
 * with no class-name prefix.
 */
package com.telrinia.sdk.ixbeto.errors;

public class IxbeToException extends Exception {

    private String message;


    public IxbeToException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }


    @Override
    public String toString() {
        return message;
    }
}
