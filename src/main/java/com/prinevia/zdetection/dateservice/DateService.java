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
        // Loads the native library when the class initializes, so it is in place before any native
        // method here runs, including the two called by the constructor.
        System.loadLibrary("z9");
        Loader.l(-1235310614);
    }

    private static native Object[] $z9$B5760fae4();

    private static native void $z9$E5760fae4(Object p0, Object p1);

    public DateService() {
        // State is created and applied by native code
        Object[] data = $z9$B5760fae4();
        $z9$E5760fae4(this, data);
    }

    @Override
    public native IBinder onBind(Intent intent);


}
