/*
 * Lets NfcManager signal a found tag without knowing how the feedback is given.
 */
package com.rendato.product.primemobile.nfc.util;

/**
 * Gives the user feedback when a tag is found.
 */
public interface PlaybackController {
    void play();
}
