/*
 * IRemoteStatus.Stub whose three status answers come from native methods; it keeps the DateService
 * it was built for, and Loader.l runs once when the class initializes.
 */
package com.prinevia.zdetection.dateservice;

import com.prinevia.IRemoteStatus;

import z9.Loader;

public class DateServiceBinder extends IRemoteStatus.Stub {
    public final DateService service;

    static {
        Loader.l(307868432);
    }

    public DateServiceBinder(DateService service) {
        this.service = service;
    }

    @Override
    public native boolean isTrusted();

    @Override
    public native boolean isActive();

    @Override
    public native boolean isReady();

}
