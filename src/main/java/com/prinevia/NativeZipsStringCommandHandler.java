package com.prinevia;

import android.content.Context;

import com.prinevia.zips.zcloud.ZipsZcloud;

import z9.Loader;

/**
 * Adds a native a(String) to ZipsCommandInterface. Every method is native, preceded by the static block
 * at class initialization.
 */
public class NativeZipsStringCommandHandler implements ZipsCommandInterface
{
    @Override
    public native ZipsZcloud.zips_command_names forCommand();
    
    @Override
    public native void handle(final Context context, final ZipsZcloud.zIPSCommand command, final String data);
    
    public native void a(final String value);
    
    static {
        Loader.l(1057175402);
    }
}
