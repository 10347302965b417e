/*
 * Holds five final values describing a command. When built, it hands them to a native method and
 * passes the returned array, with the thread itself, to a second native method. The thread body
 * run() is native too.
 */
package com.prinevia;

import z9.Loader;

public class CommandThread extends Thread {

    static {
        Loader.l(883110614);
    }

    private native static Object[] $z9$Bc714b63d(String id, String pod, String name, String url, int code);
    private native static void $z9$Ec714b63d(Object a, Object b);

    public final String id;
    public final String pod;
    public final String name;
    public final String url;
    public final int code;

    public CommandThread(String id, String pod, String name, String url, int code) {
        this.name = name;
        this.id = id;
        this.url = url;
        this.pod = pod;
        this.code = code;
        Object[] objects = $z9$Bc714b63d(id, pod, name, url, code);
        $z9$Ec714b63d(this, objects);
    }

    @Override
    public native void run();


}
