/*
 * Implements ZipsCommandInterface for a ZipsZcloud command name. forCommand, handle and both
 * static a overloads are native; the overloads differ in taking a name and url or an int code.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zips.zcloud.ZipsZcloud;

import z9.Loader;

public class ZipsCommandHandler implements ZipsCommandInterface {
    static {
        Loader.l(-160631092);
    }

    @Override
    public native ZipsZcloud.zips_command_names forCommand();

    @Override
    public native void handle(Context context, ZipsZcloud.zIPSCommand cmd, String channel);

    public static native void a(String id, String pod, String name, String url);

    public static native void a(String id, String pod, int code);
}
