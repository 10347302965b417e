/*
 * Android bound service: each bind returns a new NPABinder built around this service.
 */
package com.prinevia.zips;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinevia.NPABinder;

public class NPAService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new NPABinder(this);
    }

}
