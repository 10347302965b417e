/*
 * Tracks one NFC tag at a time and the ISO-DEP connection opened to it, shared as a single
 * process-wide instance. A discovered tag arrives through handleIntent or onTagIntent, which
 * closes any open connection, keeps the new tag and plays the feedback sound. connectTag then
 * opens IsoDep on that tag, transceive exchanges commands over it, and closeTag ends it. The
 * public adapter field is read here but never assigned, so callers set it before isNfcEnabled or
 * hasAdapter can report true.
 */
package com.rendato.product.primemobile.nfc.util;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * The device's NFC adapter and the ISO-DEP card last presented to it.
 */
public class NfcManager {
    /**
     * Created lazily under the class lock in getInstance, so every caller shares the same tag and
     * connection.
     */
    private static NfcManager instance;

    public NfcAdapter nfcAdapter;
    private Context context;
    private PlaybackController soundPlayer;
    private Tag tag;
    IsoDep isoDep;

    public static synchronized NfcManager getInstance() {
        if (instance == null) {
            instance = new NfcManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSoundPlayer(PlaybackController soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    /** @return null until a context is set, then whether NFC is on */
    public Boolean getState() {
        return context == null ? null : isNfcEnabled();
    }

    /** Takes the tag of an intent that started the screen, if it carries one. */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            onTagIntent(intent);
        }
    }

    /** Keeps the discovered tag, dropping the connection to the previous one. */
    public void onTagIntent(Intent intent) {
        // Closing first keeps isoDep from pointing at a card that is no longer the current tag.
        closeTag();
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null && soundPlayer != null) {
            soundPlayer.play();
        }
    }

    public boolean isNfcEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public boolean hasAdapter() {
        return nfcAdapter != null;
    }

    public boolean isConnected() {
        return isoDep != null && isoDep.isConnected();
    }

    public void connectTag() {
        // With no tag, or a tag without ISO-DEP support, nothing is opened and isoDep keeps
        // whatever it held before.
        IsoDep card = tag == null ? null : IsoDep.get(tag);
        if (card != null) {
            try {
                card.connect();
                isoDep = card;
            } catch (IOException e) {
                // A failed connect leaves no connection, so isConnected reports false and
                // transceive returns null.
                isoDep = null;
            }
        }
    }

    public void closeTag() {
        if (isoDep != null) {
            try {
                isoDep.close();
            } catch (IOException e) {
                // already gone
            }
            // Cleared even when close throws, so a later connectTag starts from no connection.
            isoDep = null;
        }
    }

    /** Sends a command to the connected card; null when none is connected. */
    public byte[] transceive(byte[] command) throws IOException {
        return isoDep == null ? null : isoDep.transceive(command);
    }
}
