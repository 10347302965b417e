/*
 * Wraps a DateService in the IRemoteStatus stub; the three boolean status queries are native
 * methods, and the static block runs once when the class loads.
 */
package com.prinevia.zdetection.dateservice;

import com.prinevia.IRemoteStatus;

import z9.Loader;

public class DateServiceCheck extends IRemoteStatus.Stub {
    public final DateService service;

    static {
        Loader.l(307868432);
    }

    public DateServiceCheck(DateService service) {
        this.service = service;
    }

    @Override
    public native boolean a();

    @Override
    public native boolean b();

    @Override
    public native boolean c();

}
