/*
 * Command handler whose command name and handling are both native; the static block calls Loader.l
 * when the class initializes.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zips.zcloud.ZipsZcloud;

import z9.Loader;

public class NativeCommandHandler implements ZipsCommandInterface {
    static {
        Loader.l(-1818771601);
    }

    @Override
    public native ZipsZcloud.zips_command_names forCommand();

    @Override
    public native void handle(Context ctx, ZipsZcloud.zIPSCommand command, String payload);
}
