/*
 * Plays the device's default notification sound each time play is called, as a PlaybackController
 * that NfcManager can be given.
 */
package com.rendato.product.primemobile.nfc.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the default notification sound.
 */
public class SoundPlayer implements PlaybackController {
    private final Context context;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void play() {
        // The sound is looked up on every call rather than once, and a null ringtone is skipped so
        // play then does nothing.
        Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (tone != null) {
            tone.play();
        }
    }
}
