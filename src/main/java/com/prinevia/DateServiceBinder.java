/*
 * Binds to DateService and keeps the remote interface it yields in a volatile field that the
 * connection callbacks set and clear. bindDateService starts the bind, then polls that field from
 * the calling thread until it is set or the wait runs out. Connection callbacks are delivered on
 * the main thread, so calling bindDateService there blocks until the wait gives up.
 */
package com.prinevia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prinevia.zdetection.dateservice.DateService;
import com.prinevia.zlog.ZLog;

public class DateServiceBinder extends JsonArgReader {
    /**
     * Null until the service connects, and null again after the binding dies or disconnects;
     * volatile so the polling loop sees the callback's write.
     */
    public volatile IRemoteStatus service;
    public final ServiceConnection connection;

    public DateServiceBinder(Context context) {
        super(context);
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                ZLog.i("componentName: " + componentName.getClassName() + " --- " + DateService.class.getName());
                service = IRemoteStatus.Stub.asInterface(binder);
            }
            
            @Override
            public void onBindingDied(final ComponentName componentName) {
                DateServiceBinder.this.service = null;
            }
            
            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                DateServiceBinder.this.service = null;
            }
        };
    }
    
    public final void bindDateService() throws InterruptedException {
        // Returns at once when already connected. Otherwise the field can still be null when the
        // wait gives up, so callers must check it.
        if (this.service == null) {
            final Intent intent = new Intent(this.context, DateService.class);
            this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            // Wait up to about three seconds for the service to connect.
            int i = 0;
            while (this.service == null) {
                if (i >= 30) {
                    break;
                }
                // An interrupt ends the wait by throwing InterruptedException out of the method.
                Thread.sleep(100L);
                ++i;
            }
        }
    }
}
