/*
 * Forward-only cursor over a Vector of strings. next returns the element at position and then
 * advances, rewind steps back but never below zero, and hasMore tells whether next would succeed.
 */
package com.rendato.product.primemobile.common.utils;

import com.rendato.product.primemobile.common.fingerprint.FingerprintException;

import java.util.Vector;

class ElementCursor {
    public String next() throws Exception {
        // At the end, next throws instead of returning null, and position is left unchanged.
        if (position >= elements.size()) {
            throw new Exception(FingerprintException.deobfuscate(""));
        }
        return (String) elements.elementAt(position++);
    }

    public void rewind(int amount) {
        position = position - amount;
        if (position < 0) {
            position = 0;
        }
    }

    public boolean hasMore() {
        return elements.size() > position;
    }

    public Vector getElements() {
        return elements;
    }

    private Vector elements;
    private int position = 0;

    public ElementCursor(Vector elements) {
        this.elements = elements;
    }
}
