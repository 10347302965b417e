/*
 * Android Service whose constructor records its class name and creates one DateServiceCheck tied
 * to this service, which onBind hands out as the IRemoteStatus binder.
 */
package com.prinevia.zdetection.dateservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinevia.IRemoteStatus;

import z9.Loader;

public class DateService extends Service {
    public String serviceName;
    public IRemoteStatus.Stub controlCallback;


    static {
        // Runs Loader.l once when the class is initialized, before any constructor runs.
        Loader.l(-1235310614);
    }

    public DateService() {
        serviceName = DateService.class.getName();
        controlCallback = new DateServiceCheck(this);
    }

    /**
     * Every bind gets the same status binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return controlCallback;
    }


}
