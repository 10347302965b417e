/*
 * CommandHandler whose two methods are both native, one receiving a Zcloud general command and its
 * data string. Loader.l runs at class initialization.
 */
package com.prinevia;

import android.content.Context;

import com.prinevia.zcloud.common.Zcloud;

import z9.Loader;

public class NativeZcloudGeneralCommand implements CommandHandler
{
    @Override
    public native void a(final Context context, final Zcloud.zGeneralCommand command, final String data);
    
    @Override
    public native Zcloud.generic_command_names forCommand();
    
    static {
        Loader.l(-1079951680);
    }
}
