/*
 * ZipsCommandInterface whose two methods are both native, one receiving a zIPSCommand and its data
 * string. Loader.l runs at class initialization.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zips.zcloud.ZipsZcloud;

import z9.Loader;

public class NativeZipsCommandHandler implements ZipsCommandInterface
{
    @Override
    public native ZipsZcloud.zips_command_names forCommand();
    
    @Override
    public native void handle(final Context context, final ZipsZcloud.zIPSCommand command, final String data);
    
    static {
        Loader.l(1721178085);
    }
}
